/*
 * Serializable bean of string-typed order fields plus nested structures: an Address, a list of
 * Goods, and FirstGoods items held both singly and as a list. No method computes or validates
 * anything; each getter returns what its setter last stored, null by default. FirstGoods is a
 * non-static inner class, so each instance is tied to an enclosing Order. It must be created as
 * order.new FirstGoods(), and Java serialization of one also writes that Order.
 */
package com.mirivia.mrhaosi.bo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field. An Order therefore serializes only if the
 * objects held in userAddr, goodsList and orderGoodsList are Serializable too; otherwise
 * NotSerializableException is thrown.
 */
public class Order implements Serializable {
    private String id;

    private String createTime;

    private String updateTime;

    /**
     * realPrice, commonPrice, offsetValue and fastmailPrice are all strings, so the class neither
     * rounds nor checks them; parse them before comparing or adding.
     */
    private String realPrice;

    private String orderTime;

    /**
     * isFast and isLunch are string flags; the class defines no allowed values and does no
     * conversion to boolean.
     */
    private String isFast;

    private String remarker;

    /**
     * status and flag are free-form strings; no constants or checks in this class restrict them.
     */
    private String status;

    private String flag;

    private String domainId;

    private String offsetId;

    private String zfbNo;

    private String offsetValue;

    private String isLunch;

    private String code;

    /**
     * firstGoods holds a single FirstGoods while orderGoodsList holds several; the two are
     * independent fields, so setting one never updates the other.
     */
    private FirstGoods firstGoods; 
    
    /**
     * memberuserid and addrId are stored as given; nothing here ties addrId to the userAddr
     * object, so the two can disagree.
     */
    private String memberuserid;
    
    private String addrId;
    
    private Address userAddr;
    
    private String commonPrice;
    
    private String mkdValue;
    
    /**
     * goodsList holds Goods items, a different element type from orderGoodsList, and both lists
     * are kept by reference exactly as passed to their setters.
     */
    private List<Goods> goodsList;

    private String commentTimes;
    
    private String totalNum;
    
    private List<FirstGoods> orderGoodsList;

    private String payType;
    
    private String fastmailPrice;

    /**
     * sdStar and fwStar are kept as strings with no range check on either.
     */
    private String sdStar;
    
    private String fwStar;
    
    public String getFastmailPrice() {
        return fastmailPrice;
    }

    public void setFastmailPrice(String fastmailPrice) {
        this.fastmailPrice = fastmailPrice;
    }

    public String getSdStar() {
        return sdStar;
    }

    public void setSdStar(String sdStar) {
        this.sdStar = sdStar;
    }

    public String getFwStar() {
        return fwStar;
    }

    public void setFwStar(String fwStar) {
        this.fwStar = fwStar;
    }

    public Address getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(Address userAddr) {
        this.userAddr = userAddr;
    }

    public String getMkdValue() {
        return mkdValue;
    }

    public void setMkdValue(String mkdValue) {
        this.mkdValue = mkdValue;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public String getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(String commentTimes) {
        this.commentTimes = commentTimes;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public List<FirstGoods> getOrderGoodsList() {
        return orderGoodsList;
    }

    public void setOrderGoodsList(List<FirstGoods> orderGoodsList) {
        this.orderGoodsList = orderGoodsList;
    }

    public String getMemberuserid() {
        return memberuserid;
    }

    public void setMemberuserid(String memberuserid) {
        this.memberuserid = memberuserid;
    }

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getOffsetId() {
        return offsetId;
    }

    public void setOffsetId(String offsetId) {
        this.offsetId = offsetId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public String getRemarker() {
        return remarker;
    }

    public void setRemarker(String remarker) {
        this.remarker = remarker;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getZfbNo() {
        return zfbNo;
    }

    public void setZfbNo(String zfbNo) {
        this.zfbNo = zfbNo;
    }

    public String getOffsetValue() {
        return offsetValue;
    }

    public void setOffsetValue(String offsetValue) {
        this.offsetValue = offsetValue;
    }

    public String getIsLunch() {
        return isLunch;
    }

    public void setIsLunch(String isLunch) {
        this.isLunch = isLunch;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCommonPrice() {
        return commonPrice;
    }

    public void setCommonPrice(String commonPrice) {
        this.commonPrice = commonPrice;
    }

    public FirstGoods getFirstGoods() {
        return firstGoods;
    }

    public void setFirstGoods(FirstGoods firstGoods) {
        this.firstGoods = firstGoods;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    
    /**
     * Item nested in an Order, whose id and remarker are separate from the Order fields of the
     * same names. As a non-static inner class, its constructor takes the enclosing Order as a
     * hidden first argument. Any reflective construction must therefore supply an Order instance.
     */
    public class FirstGoods implements Serializable {
        private String id;

        private String name;

        private String mainDish;

        private String sideDish;

        /**
         * realGoodPrice and num are both strings, and the class derives no total or count from
         * them.
         */
        private String realGoodPrice;
        
        private String httpMobImg;
        
        private String num;

        /**
         * star, feedback, refeedback and their time fields are plain strings with no format or
         * ordering check between them, so refeedbackTime may be set while feedbackTime is still
         * null.
         */
        private String star;
        
        private String feedback;
        
        private String feedbackTime;
        
        private String refeedback;
        
        private String refeedbackTime;
        
        private String remarker;

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public String getFeedbackTime() {
            return feedbackTime;
        }

        public void setFeedbackTime(String feedbackTime) {
            this.feedbackTime = feedbackTime;
        }

        public String getRefeedback() {
            return refeedback;
        }

        public void setRefeedback(String refeedback) {
            this.refeedback = refeedback;
        }

        public String getRefeedbackTime() {
            return refeedbackTime;
        }

        public void setRefeedbackTime(String refeedbackTime) {
            this.refeedbackTime = refeedbackTime;
        }

        public String getRemarker() {
            return remarker;
        }

        public void setRemarker(String remarker) {
            this.remarker = remarker;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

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

        public String getMainDish() {
            return mainDish;
        }

        public void setMainDish(String mainDish) {
            this.mainDish = mainDish;
        }

        public String getSideDish() {
            return sideDish;
        }

        public void setSideDish(String sideDish) {
            this.sideDish = sideDish;
        }

        public String getRealGoodPrice() {
            return realGoodPrice;
        }

        public void setRealGoodPrice(String realGoodPrice) {
            this.realGoodPrice = realGoodPrice;
        }

        public String getHttpMobImg() {
            return httpMobImg;
        }

        public void setHttpMobImg(String httpMobImg) {
            this.httpMobImg = httpMobImg;
        }

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}
    }
}
