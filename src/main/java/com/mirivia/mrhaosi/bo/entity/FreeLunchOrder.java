package com.mirivia.mrhaosi.bo.entity;

import java.util.List;

public class FreeLunchOrder {
    private String id;
    private String code;
    private String orderTime;
    private String status;
    private String realPrice;
    private String isCanCancel;
    private List<Goods> goodsList;
    private Address addrInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getIsCanCancel() {
        return isCanCancel;
    }

    public void setIsCanCancel(String isCanCancel) {
        this.isCanCancel = isCanCancel;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public Address getAddrInfo() {
        return addrInfo;
    }

    public void setAddrInfo(Address addrInfo) {
        this.addrInfo = addrInfo;
    }
}
