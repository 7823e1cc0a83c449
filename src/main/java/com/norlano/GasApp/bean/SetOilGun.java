/*
 * Serializable record of one order: its orderId and consumeId, the station and company with their
 * names and logos, staff and department names, the chosen vouchers, status and type, and several
 * amounts. Numeric fields are doubles and the rest are Strings, each with a plain getter and
 * setter and no checks. Nothing here keeps consumeMoney, the save fields and balanceAbleMoney
 * consistent with one another. With no declared serialVersionUID, Java derives the stream id from
 * the class shape, so adding, removing or retyping a field changes it.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class SetOilGun implements Serializable {

    /**
     * balanceAbleMoney reads 0.0 until set, the same as an explicit 0, so an unset amount can't be
     * detected from its value.
     */
    private double balanceAbleMoney;
    private String companyLogo;
    private String companyName;
    private String consumeId;
    /**
     * Being doubles, sums of these amounts carry binary rounding: 0.1 + 0.2 evaluates to
     * 0.30000000000000004, so exact equality checks on totals can fail.
     */
    private double consumeMoney;
    private String departmentName;
    /**
     * discountRatio is stored as given with no range check, and the code does not fix whether it
     * is a fraction or a percentage.
     */
    private double discountRatio;
    /**
     * limitMonthMoney is a separate double, and no setter compares consumeMoney against it.
     */
    private double limitMonthMoney;
    private String oilType;
    private String orderId;
    private double saveMoney;
    /**
     * A single String; any list of ids has to be encoded and split by the callers, since nothing
     * here does it.
     */
    private String selectVoucherIds;
    private String staffName;
    private String stationId;
    private String stationLogo;
    private String stationName;
    private double stationSave;
    /**
     * status and type are free Strings, not enums, so any value, null included, is accepted.
     */
    private String status;
    private String type;
    private double voucherDiscountSave;
    private double voucherSave;

    public double getBalanceAbleMoney() {
        return balanceAbleMoney;
    }

    public void setBalanceAbleMoney(double balanceAbleMoney) {
        this.balanceAbleMoney = balanceAbleMoney;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public double getDiscountRatio() {
        return discountRatio;
    }

    public void setDiscountRatio(double discountRatio) {
        this.discountRatio = discountRatio;
    }

    public double getLimitMonthMoney() {
        return limitMonthMoney;
    }

    public void setLimitMonthMoney(double limitMonthMoney) {
        this.limitMonthMoney = limitMonthMoney;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getSaveMoney() {
        return saveMoney;
    }

    public void setSaveMoney(double saveMoney) {
        this.saveMoney = saveMoney;
    }

    public String getSelectVoucherIds() {
        return selectVoucherIds;
    }

    public void setSelectVoucherIds(String selectVoucherIds) {
        this.selectVoucherIds = selectVoucherIds;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationLogo() {
        return stationLogo;
    }

    public void setStationLogo(String stationLogo) {
        this.stationLogo = stationLogo;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public double getStationSave() {
        return stationSave;
    }

    public void setStationSave(double stationSave) {
        this.stationSave = stationSave;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getVoucherDiscountSave() {
        return voucherDiscountSave;
    }

    public void setVoucherDiscountSave(double voucherDiscountSave) {
        this.voucherDiscountSave = voucherDiscountSave;
    }

    public double getVoucherSave() {
        return voucherSave;
    }

    public void setVoucherSave(double voucherSave) {
        this.voucherSave = voucherSave;
    }
}
