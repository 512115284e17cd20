package com.mirivia.mrhaosi.bo.entity;

public class SearchDetail {
    private String id;
    private String street;
    private String highRise;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHighRise() {
        return highRise;
    }

    public void setHighRise(String highRise) {
        this.highRise = highRise;
    }
}
