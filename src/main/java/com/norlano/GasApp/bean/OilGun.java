/*
 * Serializable holder of three Strings (id, oilGunId and oilType), so an instance can go wherever
 * Java serialization is used.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class OilGun implements Serializable {

    /**
     * id and oilGunId are separate fields, and setting one never changes the other.
     */
    private String id;
    private String oilGunId;
    private String oilType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOilGunId() {
        return oilGunId;
    }

    public void setOilGunId(String oilGunId) {
        this.oilGunId = oilGunId;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }
}
