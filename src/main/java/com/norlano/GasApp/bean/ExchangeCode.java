/*
 * Holds a single type property, a String that stays null until set.
 */
package com.norlano.GasApp.bean;

public class ExchangeCode {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
