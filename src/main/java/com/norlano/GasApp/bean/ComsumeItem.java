/*
 * Records one consumption entry: ids, station name, logo link, oil type and time as strings, the
 * amount as a double, and three int status fields, all set and read field by field.
 */
package com.norlano.GasApp.bean;

public class ComsumeItem {

    private String consumeId;
    /**
     * A double, so sums of these amounts carry binary rounding; for example 0.1 + 0.2 yields
     * 0.30000000000000004, which shows if totals are compared or printed unformatted.
     */
    private double consumeMoney;
    private String consumeTime;
    /**
     * isComment, orderStatus and vipStatus are ints with no range check; each reads 0 when never
     * set, so 0 cannot be told apart from a missing value.
     */
    private int isComment;
    private String logoUrl;
    private String oilType;
    private int orderStatus;
    private String stationId;
    private String stationName;
    private int vipStatus;

    public String getConsumeId() {
        return consumeId;
    }

    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }

    public double getConsumeMoney() {
        return consumeMoney;
    }

    public void setConsumeMoney(double consumeMoney) {
        this.consumeMoney = consumeMoney;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
}
