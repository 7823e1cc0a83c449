/*
 * Flat record of one voucher held by a user. It has seven strings (ids, name, photo, oil type,
 * station names, validity), two int codes (modeType, orderStatus) and four money values as double.
 * Every member is a plain getter or setter with no checks, so unset numbers read 0 and unset
 * strings read null.
 */
package com.norlano.GasApp.bean;

public class UserVoucher {

    /**
     * id and voucherId are separate strings and nothing here links them. Code must pick the one
     * its lookup expects.
     */
    private String id;
    private int modeType;
    private double oilMoney;
    private String oilType;
    private int orderStatus;
    private double payMoney;
    private String photo;
    private double price;
    /**
     * remainMoney is stored as sent, not derived from oilMoney or payMoney, so it keeps its old
     * value until set again.
     */
    private double remainMoney;
    /**
     * stationNames has a plural name but is a single String. Any splitting is left to the reader.
     */
    private String stationNames;
    private String validity;
    private String voucherId;
    private String voucherName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public double getOilMoney() {
        return oilMoney;
    }

    public void setOilMoney(double oilMoney) {
        this.oilMoney = oilMoney;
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

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(double remainMoney) {
        this.remainMoney = remainMoney;
    }

    public String getStationNames() {
        return stationNames;
    }

    public void setStationNames(String stationNames) {
        this.stationNames = stationNames;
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

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }
}
