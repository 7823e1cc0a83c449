/*
 * Holds one entry of four Strings (recordTime, money, liter and mileage), each stored exactly as
 * set.
 */
package com.norlano.GasApp.bean;

public class OilCharge {
    private String recordTime;
    /**
     * money, liter and mileage are text, not numbers, so any sum or comparison must parse them
     * first and handle null or non-numeric text.
     */
    private String money;
    private String liter;
    private String mileage;

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLiter() {
        return liter;
    }

    public void setLiter(String liter) {
        this.liter = liter;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
