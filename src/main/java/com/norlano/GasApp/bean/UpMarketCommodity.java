/*
 * Serializable commodity entry. Its ids, name, type, photo, integral and value are Strings, and
 * counts such as num, totalTimes and totalJoinTimes are ints. It also carries an int id with its
 * own getId and setId. With no declared serialVersionUID, Java derives the stream id from the
 * class shape, so any field change alters it.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class UpMarketCommodity implements Serializable {

    /** Row id of the local cart table (DbUtils); not part of the server payload. */
    private int id;
    /**
     * baseChangeMoney and baseChangeScore are ints while integral below is a String, so mixing
     * them needs parsing.
     */
    private int baseChangeMoney;
    private int baseChangeScore;
    private String commodityId;
    private String commodityName;
    private String commodityPeriodId;
    private String commodityType;
    private String integral;
    /**
     * isCrowdfund is an int, not a boolean; it reads 0 until set, and its values get no meaning
     * here.
     */
    private int isCrowdfund;
    private int num;
    private String photo;
    /**
     * No check keeps totalJoinTimes within totalTimes. Both are ints, so 30 / 100 evaluates to 0
     * in integer division; a progress fraction needs a cast to double, and dividing by a
     * totalTimes of 0 throws ArithmeticException.
     */
    private int totalJoinTimes;
    private int totalTimes;
    private String value;

    public int getBaseChangeMoney() {
        return baseChangeMoney;
    }

    public void setBaseChangeMoney(int baseChangeMoney) {
        this.baseChangeMoney = baseChangeMoney;
    }

    public int getBaseChangeScore() {
        return baseChangeScore;
    }

    public void setBaseChangeScore(int baseChangeScore) {
        this.baseChangeScore = baseChangeScore;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityPeriodId() {
        return commodityPeriodId;
    }

    public void setCommodityPeriodId(String commodityPeriodId) {
        this.commodityPeriodId = commodityPeriodId;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getIsCrowdfund() {
        return isCrowdfund;
    }

    public void setIsCrowdfund(int isCrowdfund) {
        this.isCrowdfund = isCrowdfund;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getTotalJoinTimes() {
        return totalJoinTimes;
    }

    public void setTotalJoinTimes(int totalJoinTimes) {
        this.totalJoinTimes = totalJoinTimes;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
