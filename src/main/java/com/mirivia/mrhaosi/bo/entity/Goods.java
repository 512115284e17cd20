package com.mirivia.mrhaosi.bo.entity;

import java.io.Serializable;

public class Goods implements Serializable {
    private String id;
    private String name;
    private String price;
    private String num;
    private String httpMobImg;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getHttpMobImg() {
        return httpMobImg;
    }

    public void setHttpMobImg(String httpMobImg) {
        this.httpMobImg = httpMobImg;
    }
}
