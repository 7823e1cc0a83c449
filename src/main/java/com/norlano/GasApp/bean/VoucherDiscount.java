/*
 * Record of one discount voucher entry. It has company and station names, id, validity and status
 * as strings, limitMoney and worth as doubles, and an int modeType, all through plain getters and
 * setters.
 */
package com.norlano.GasApp.bean;

public class VoucherDiscount {

    private String companyName;
    private String id;
    /**
     * Nothing here relates limitMoney to worth. Any threshold rule between them must be applied by
     * the caller.
     */
    private double limitMoney;
    private int modeType;
    private String stationNames;
    private String validity;
    /**
     * voucherStatus is text, unlike the int status codes of the other voucher classes, so it must
     * be compared with equals.
     */
    private String voucherStatus;
    private double worth;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(double limitMoney) {
        this.limitMoney = limitMoney;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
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

    public String getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(String voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public double getWorth() {
        return worth;
    }

    public void setWorth(double worth) {
        this.worth = worth;
    }
}
