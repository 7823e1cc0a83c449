/*
 * Carries one voucher purchase: a coupon message, the oil value and pay amount as doubles, and
 * photo, station, validity and voucher id as strings, each through a plain getter and setter.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream id follows the field set. Changing the fields
 * breaks reading copies written before.
 */
public class VoucherBuy implements Serializable {

    private String couponMsg;
    private double oilMoney;
    private double payMoney;
    private String photoUrl;
    private String stationName;
    private String validity;
    private String voucherId;

    public String getCouponMsg() {
        return couponMsg;
    }

    public void setCouponMsg(String couponMsg) {
        this.couponMsg = couponMsg;
    }

    public double getOilMoney() {
        return oilMoney;
    }

    public void setOilMoney(double oilMoney) {
        this.oilMoney = oilMoney;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }
}
