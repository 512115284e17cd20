package com.mirivia.mrhaosi.bo.entity;

import java.util.List;

public class OrderConfirmMsg {
    private String message;
    private String payPassword;
    private String fastmailPrice;
    private String makeDinnerBalance;
    private List<String> dateList;
    private MailTime mailTime;
    private Address userAddr;
    private List<RedPacket> offsetList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getFastmailPrice() {
        return fastmailPrice;
    }

    public void setFastmailPrice(String fastmailPrice) {
        this.fastmailPrice = fastmailPrice;
    }

    public String getMakeDinnerBalance() {
        return makeDinnerBalance;
    }

    public void setMakeDinnerBalance(String makeDinnerBalance) {
        this.makeDinnerBalance = makeDinnerBalance;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public MailTime getMailTime() {
        return mailTime;
    }

    public void setMailTime(MailTime mailTime) {
        this.mailTime = mailTime;
    }

    public Address getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(Address userAddr) {
        this.userAddr = userAddr;
    }

    public List<RedPacket> getOffsetList() {
        return offsetList;
    }

    public void setOffsetList(List<RedPacket> offsetList) {
        this.offsetList = offsetList;
    }
}
