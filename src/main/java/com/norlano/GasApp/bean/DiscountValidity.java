/*
 * Holds a discount id with its limitMoney and worth doubles; both read 0.0 until set and nothing
 * here ties worth to limitMoney.
 */
package com.norlano.GasApp.bean;

public class DiscountValidity {

    private String id;
    private double limitMoney;
    private double worth;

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

    public double getWorth() {
        return worth;
    }

    public void setWorth(double worth) {
        this.worth = worth;
    }
}
