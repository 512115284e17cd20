package com.mirivia.mrhaosi.bo.entity;

public class UserInfo {
    private String userId;
    private String username;
    private String email;
    private String tel;
    private String sex;
    private String photo;
    private String regtime;
    private String updateTime;
    private String regip;
    private String islock;
    private String nickname;
    private String growupval;
    private String flag;
    private String payPassword;
    private String payerrorTime;
    private String payerrorNum;
    private String sessionId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRegip() {
        return regip;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGrowupval() {
        return growupval;
    }

    public void setGrowupval(String growupval) {
        this.growupval = growupval;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getPayerrorTime() {
        return payerrorTime;
    }

    public void setPayerrorTime(String payerrorTime) {
        this.payerrorTime = payerrorTime;
    }

    public String getPayerrorNum() {
        return payerrorNum;
    }

    public void setPayerrorNum(String payerrorNum) {
        this.payerrorNum = payerrorNum;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
