/*
 * Pairs a list of UserCar entries with an integral string; the list is kept as given and both
 * fields stay null until set.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class MyCarNum {

    private List<UserCar> dataList;
    private String integral;

    public List<UserCar> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserCar> dataList) {
        this.dataList = dataList;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
