/*
 * Flat record of one consumption entry: money amounts as double, status and kind codes as int, and
 * ids, names, counts and times as strings. Every member is a plain getter or setter and nothing is
 * computed or checked, so unset numbers read 0 and unset strings read null.
 */
package com.norlano.GasApp.bean;

public class UserConsume {

    private String carNum;
    /**
     * consumeMoney, costMoney and payMoney are three separate doubles. Nothing here ties them
     * together, so any relation between them must be kept by whoever fills the record.
     */
    private double consumeMoney;
    private String consumeTime;
    private double costMoney;
    private String id;
    /**
     * isComment and isGasCommodity are int codes, not booleans. When no value is set they read 0,
     * which cannot be told apart from a 0 that was actually sent.
     */
    private int isComment;
    private int isGasCommodity;
    private String orderId;
    /**
     * orderStatus and payType are bare int codes whose meanings are not defined in this class.
     */
    private int orderStatus;
    private double payMoney;
    private int payType;
    /**
     * purchaseCount is text rather than a number, so callers must parse it before any arithmetic.
     */
    private String purchaseCount;
    private String stationId;
    private String stationName;
    private String vipConsumeTime;
    /**
     * vipStatus is a String while the other status fields are int, so it must be compared with
     * equals, not ==.
     */
    private String vipStatus;

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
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

    public double getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(double costMoney) {
        this.costMoney = costMoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getIsGasCommodity() {
        return isGasCommodity;
    }

    public void setIsGasCommodity(int isGasCommodity) {
        this.isGasCommodity = isGasCommodity;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(String purchaseCount) {
        this.purchaseCount = purchaseCount;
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

    public String getVipConsumeTime() {
        return vipConsumeTime;
    }

    public void setVipConsumeTime(String vipConsumeTime) {
        this.vipConsumeTime = vipConsumeTime;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }
}
