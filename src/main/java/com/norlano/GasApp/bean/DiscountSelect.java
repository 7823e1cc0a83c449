/*
 * Describes one selectable discount: id, station names and validity text, limitMoney and worth as
 * doubles, an int mode type and a check flag.
 */
package com.norlano.GasApp.bean;

public class DiscountSelect {

    private String id;
    private double limitMoney;
    private int modeType;
    private String stationNames;
    private String validity;
    private double worth;
    /**
     * check starts false and forms the boolean property check through isCheck and setCheck;
     * nothing here clears it on other entries, so if only one may be checked the caller must clear
     * the rest.
     */
    private boolean check;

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

    public double getWorth() {
        return worth;
    }

    public void setWorth(double worth) {
        this.worth = worth;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
