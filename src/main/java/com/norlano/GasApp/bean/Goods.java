/*
 * Holds one goods entry: id, name and photo strings, a price pair money and saleMoney, an int num,
 * sold and purchase counts kept as strings, and a station id.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class Goods implements Serializable {

    private String id;
    /**
     * money and saleMoney are doubles, so a total such as 3 * 0.1 gives 0.30000000000000004 rather
     * than 0.3; round or format before showing or comparing it.
     */
    private double money;
    private String name;
    /**
     * num is an int starting at 0, while purchaseCount and soldNumber are Strings starting null,
     * so counts come in two forms that need parsing before they can be combined.
     */
    private int num;
    private String photo;
    private String purchaseCount;
    private double saleMoney;
    private String soldNumber;
    /** Station the goods belong to; the local cart table is queried by this column. */
    private String stationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(String purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public double getSaleMoney() {
        return saleMoney;
    }

    public void setSaleMoney(double saleMoney) {
        this.saleMoney = saleMoney;
    }

    public String getSoldNumber() {
        return soldNumber;
    }

    public void setSoldNumber(String soldNumber) {
        this.soldNumber = soldNumber;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
