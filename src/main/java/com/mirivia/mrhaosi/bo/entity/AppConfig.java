package com.mirivia.mrhaosi.bo.entity;

import java.util.List;

public class AppConfig {
    private List<Item> iconList;
    private List<Item> indexBannerList;
    private List<Product> todaySpecial;
    private List<Product> nArrivals;
    private List<Product> fruits;
    private List<Product> snacks;

    public List<Item> getIconList() {
        return iconList;
    }

    public void setIconList(List<Item> iconList) {
        this.iconList = iconList;
    }

    public List<Item> getIndexBannerList() {
        return indexBannerList;
    }

    public void setIndexBannerList(List<Item> indexBannerList) {
        this.indexBannerList = indexBannerList;
    }

    public List<Product> getTodaySpecial() {
        return todaySpecial;
    }

    public void setTodaySpecial(List<Product> todaySpecial) {
        this.todaySpecial = todaySpecial;
    }

    public List<Product> getNArrivals() {
        return nArrivals;
    }

    public void setNArrivals(List<Product> nArrivals) {
        this.nArrivals = nArrivals;
    }

    public List<Product> getFruits() {
        return fruits;
    }

    public void setFruits(List<Product> fruits) {
        this.fruits = fruits;
    }

    public List<Product> getSnacks() {
        return snacks;
    }

    public void setSnacks(List<Product> snacks) {
        this.snacks = snacks;
    }

    public static class Item {
        private String img;
        private String type;
        private String name;
        private String url;
        private String goodsId;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }
}
