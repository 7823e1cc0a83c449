/*
 * Describes one commodity list entry with photo, name, points value and id, all kept as strings
 * through plain accessors.
 */
package com.norlano.GasApp.bean;

public class Commodity {
    private String photo;
    private String commodityName;
    /**
     * Kept as a String, so any arithmetic on it needs a parse first, and an unset value is null
     * rather than 0.
     */
    private String integral;


    private String commodityId;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
