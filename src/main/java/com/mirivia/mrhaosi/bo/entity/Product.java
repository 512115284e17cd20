package com.mirivia.mrhaosi.bo.entity;

public class Product {
    private String id;
    private String name;
    private String httpMobImg;
    private String commonPrice;
    private String flexiblePrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHttpMobImg() {
        return httpMobImg;
    }

    public void setHttpMobImg(String httpMobImg) {
        this.httpMobImg = httpMobImg;
    }

    public String getCommonPrice() {
        return commonPrice;
    }

    public void setCommonPrice(String commonPrice) {
        this.commonPrice = commonPrice;
    }

    public String getFlexiblePrice() {
        return flexiblePrice;
    }

    public void setFlexiblePrice(String flexiblePrice) {
        this.flexiblePrice = flexiblePrice;
    }
}
