/*
 * Holds one consumption order with its ids, station name, time, the amount consumed and the amount
 * actually paid, plus a comment status code.
 */
package com.norlano.GasApp.bean;

public class ConsumeOrder {

    /**
     * commentStatus reads 0 when never set and accepts any int.
     */
    private int commentStatus;
    private String consumeId;
    /**
     * consumeMoney and realPay are kept independently; for 100.0 and 88.5 the difference of 11.5
     * is stored nowhere and nothing here keeps realPay at or below consumeMoney.
     */
    private double consumeMoney;
    private String consumeTime;
    private String orderId;
    private double realPay;
    private String stationName;

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getRealPay() {
        return realPay;
    }

    public void setRealPay(double realPay) {
        this.realPay = realPay;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
