/*
 * Carries one oil type's prices for a station: three separate double prices and a photo id, each
 * with a plain getter and setter. The class is Serializable, so lists of it can travel with the
 * station beans.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class OilPrice implements Serializable {
    /**
     * No relation among the three prices is enforced, and a price that was never set reads as 0.0
     * rather than as missing.
     */
    private double countryPrice;
    private double price;
    private double youpinPrice;
    private String stationPhotoId;
    private String oilType;

    public double getCountryPrice() {
        return countryPrice;
    }

    public void setCountryPrice(double countryPrice) {
        this.countryPrice = countryPrice;
    }

    public double getPrice() {
        return price;
    }
    public double getYoupinPrice() {
        return youpinPrice;
    }

    public void setYoupinPrice(double youpinPrice) {
        this.youpinPrice = youpinPrice;
    }
    public void setPrice(double price) {
        this.price = price;
    }

    public String getStationPhotoId() {
        return stationPhotoId;
    }

    public void setStationPhotoId(String stationPhotoId) {
        this.stationPhotoId = stationPhotoId;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }


}
