/*
 * Holds one record that pairs a carnum with a spend: the amount and consumeTime, the stationId and
 * orderId, and display values such as name, logo and vipOilType. Each field is private with a
 * plain getter and setter and no checks or cross-field rules, so any mix of values can be stored.
 * Unset Strings read as null and unset numbers as 0.
 */
package com.norlano.GasApp.bean;

public class MyVip {

    private String carnum;
    /**
     * The amount is a double, unlike the String consumeTime beside it, and it is stored exactly as
     * passed, negatives included.
     */
    private double consumeMoney;
    private String consumeTime;
    private String id;
    /**
     * An int flag whose values get no meaning in this class; it reads 0 until set.
     */
    private int isUpdateVip;
    private String logo;
    private String name;
    private String orderId;
    private String stationId;
    private String vipOilType;

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsUpdateVip() {
        return isUpdateVip;
    }

    public void setIsUpdateVip(int isUpdateVip) {
        this.isUpdateVip = isUpdateVip;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getVipOilType() {
        return vipOilType;
    }

    public void setVipOilType(String vipOilType) {
        this.vipOilType = vipOilType;
    }
}
