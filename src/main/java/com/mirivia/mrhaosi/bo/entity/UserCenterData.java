package com.mirivia.mrhaosi.bo.entity;

public class UserCenterData {
    private String balance;
    private String makedinner;
    private String growupval;
    private String haveNum;
    private String levelId;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMakedinner() {
        return makedinner;
    }

    public void setMakedinner(String makedinner) {
        this.makedinner = makedinner;
    }

    public String getGrowupval() {
        return growupval;
    }

    public void setGrowupval(String growupval) {
        this.growupval = growupval;
    }

    public String getHaveNum() {
        return haveNum;
    }

    public void setHaveNum(String haveNum) {
        this.haveNum = haveNum;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }
}
