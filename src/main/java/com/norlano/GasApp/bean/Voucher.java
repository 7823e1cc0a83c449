/*
 * Detailed record of one voucher: purchase and order data, money and count values, two photo
 * strings, a use rule and validity, plus a list of DiscountItem entries that each pair an oil type
 * with a price. All members are plain getters and setters and nothing is computed, so remainMoney
 * and remainNum hold only what was last set.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class Voucher {

    private String buyTime;
    /**
     * Stores the caller's list reference directly and getDiscountList returns that same list. It
     * is null until set, and edits made outside show through here.
     */
    private List<DiscountItem> discountList;
    private String id;
    /**
     * isRefund is an int code, not a boolean. When unset it reads 0.
     */
    private int isRefund;
    private int modeType;
    /**
     * num is a String while remainNum is an int, so comparing them needs a parse, and
     * Integer.parseInt on a non-numeric num throws NumberFormatException.
     */
    private String num;
    private double oilMoney;
    private String orderId;
    private double payMoney;
    private String photo;
    /**
     * photo and photoLarge are independent strings; neither is derived from the other.
     */
    private String photoLarge;
    private double remainMoney;
    private int remainNum;
    private String stationNames;
    private String useRule;
    private String validity;
    private String voucherId;
    private String voucherName;

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public List<DiscountItem> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<DiscountItem> discountList) {
        this.discountList = discountList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public double getOilMoney() {
        return oilMoney;
    }

    public void setOilMoney(double oilMoney) {
        this.oilMoney = oilMoney;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getPhotoLarge() {
        return photoLarge;
    }

    public void setPhotoLarge(String photoLarge) {
        this.photoLarge = photoLarge;
    }

    public double getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(double remainMoney) {
        this.remainMoney = remainMoney;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public String getStationNames() {
        return stationNames;
    }

    public void setStationNames(String stationNames) {
        this.stationNames = stationNames;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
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

    /**
     * Static nested, so entries can be built without a Voucher. Each holds one oilType string and
     * one double price, and nothing stops a list from repeating the same oil type.
     */
    public static class DiscountItem {

        private String oilType;
        private double price;

        public String getOilType() {
            return oilType;
        }

        public void setOilType(String oilType) {
            this.oilType = oilType;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
