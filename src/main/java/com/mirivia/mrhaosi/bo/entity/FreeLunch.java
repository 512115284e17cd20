package com.mirivia.mrhaosi.bo.entity;

import java.io.Serializable;
import java.util.List;

public class FreeLunch {
    private String hasNum;
    private String totalNum;
    private String hasBook;
    private List<FreeLunch.Lunch> lunchList;

    public String getHasNum() {
        return hasNum;
    }

    public void setHasNum(String hasNum) {
        this.hasNum = hasNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getHasBook() {
        return hasBook;
    }

    public void setHasBook(String hasBook) {
        this.hasBook = hasBook;
    }

    public List<FreeLunch.Lunch> getLunchList() {
        return lunchList;
    }

    public void setLunchList(List<FreeLunch.Lunch> lunchList) {
        this.lunchList = lunchList;
    }

    public static class Lunch implements Serializable {
        private String id;
        private String name;
        private String introduce;
        private String main_img;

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

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getMain_img() {
            return main_img;
        }

        public void setMain_img(String main_img) {
            this.main_img = main_img;
        }
    }
}
