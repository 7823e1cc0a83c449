/*
 * Holds one station list row: id, name, location and coordinates as strings, distance and two
 * prices as doubles, and int and boolean flags, all reached through plain accessors.
 */
package com.norlano.GasApp.bean;

public class MyStationList {
    private String id;

    private int consumeOrder;
    private double distance;
    private int isCooperate;
    /**
     * latitude and longitude are Strings, so using them as numbers needs Double.parseDouble, which
     * throws NumberFormatException on malformed text and NullPointerException on null.
     */
    private String latitude;
    private String location;
    private String longitude;
    private String name;
    private String preferentialTitle;
    /**
     * The property keeps its trailing underscore, so the accessors are getPrice_ and setPrice_;
     * renaming the field or accessors changes the property name callers see.
     */
    private double price_;
    private double youpinPrice;
    /**
     * groupbuy is a boolean read through isGroupbuy, while isCooperate is an int that reads 0 when
     * unset.
     */
    private boolean groupbuy;

    public int getConsumeOrder() {
        return consumeOrder;
    }

    public void setConsumeOrder(int consumeOrder) {
        this.consumeOrder = consumeOrder;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getIsCooperate() {
        return isCooperate;
    }

    public void setIsCooperate(int isCooperate) {
        this.isCooperate = isCooperate;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreferentialTitle() {
        return preferentialTitle;
    }

    public void setPreferentialTitle(String preferentialTitle) {
        this.preferentialTitle = preferentialTitle;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public double getYoupinPrice() {
        return youpinPrice;
    }

    public void setYoupinPrice(double youpinPrice) {
        this.youpinPrice = youpinPrice;
    }

    public boolean isGroupbuy() {
        return groupbuy;
    }

    public void setGroupbuy(boolean groupbuy) {
        this.groupbuy = groupbuy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
