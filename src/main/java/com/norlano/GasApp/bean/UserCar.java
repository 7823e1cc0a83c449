/*
 * Plain data holder for one car entry: three identifier strings, an int type, an update time kept
 * as text and a selection flag, each with its own getter and setter and no checks.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes copies serialized earlier unreadable.
 */
public class UserCar implements Serializable {

    private String carEin;
    private String carVin;
    private String carnum;
    private int type;
    private String updateTime;
    /**
     * Defaults to false. JavaBeans tools see it as property choose through isChoose.
     */
    private boolean choose;

    public String getCarEin() {
        return carEin;
    }

    public void setCarEin(String carEin) {
        this.carEin = carEin;
    }

    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
