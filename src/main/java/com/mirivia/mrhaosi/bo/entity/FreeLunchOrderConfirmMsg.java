/*
 * Plain data holder with seven properties: four strings, a MailTime of time slots, a list of date
 * strings and an Address. Nothing is derived or checked, so each getter returns exactly what was
 * last set, or null before that. Values such as fastmailPrice and makeDinnerBalance stay strings,
 * so callers must parse them before any arithmetic. The getter/setter pairs follow the
 * property-name pattern fastjson binds JSON keys to.
 */
package com.mirivia.mrhaosi.bo.entity;

import java.util.List;

public class FreeLunchOrderConfirmMsg {
    private String message;
    private String fastmailPrice;
    private String payPassword;
    private String makeDinnerBalance;
    private MailTime mailTime;
    /**
     * The setter stores the caller's list by reference, so later changes to that list show through
     * getDateList.
     */
    private List<String> dateList;
    private Address userAddr;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFastmailPrice() {
        return fastmailPrice;
    }

    public void setFastmailPrice(String fastmailPrice) {
        this.fastmailPrice = fastmailPrice;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getMakeDinnerBalance() {
        return makeDinnerBalance;
    }

    public void setMakeDinnerBalance(String makeDinnerBalance) {
        this.makeDinnerBalance = makeDinnerBalance;
    }

    public MailTime getMailTime() {
        return mailTime;
    }

    public void setMailTime(MailTime mailTime) {
        this.mailTime = mailTime;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public Address getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(Address userAddr) {
        this.userAddr = userAddr;
    }

}
