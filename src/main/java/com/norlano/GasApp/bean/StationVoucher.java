/*
 * Serializable voucher entry with id, name, num, oilType and photo Strings and a double price.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class StationVoucher implements Serializable {

    private String id;
    private String name;
    /**
     * num is text, not an int, so counting or adding quantities needs parsing first.
     */
    private String num;
    private String oilType;
    private String photo;
    /**
     * A double that reads 0.0 until set, and no check stops a negative price.
     */
    private double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
