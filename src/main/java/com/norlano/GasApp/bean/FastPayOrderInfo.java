/*
 * Holds one userPayOrderId string, set and read through a plain accessor pair.
 */
package com.norlano.GasApp.bean;

public class FastPayOrderInfo {

    private String userPayOrderId;

    public String getUserPayOrderId() {
        return userPayOrderId;
    }

    public void setUserPayOrderId(String userPayOrderId) {
        this.userPayOrderId = userPayOrderId;
    }
}
