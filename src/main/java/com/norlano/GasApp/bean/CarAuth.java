/*
 * Holds a car's certification state as four int codes: one pair for a finished certification and
 * its car type, and one pair for a certification in progress. Plain Serializable accessors read
 * and write the codes.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class CarAuth implements Serializable {

    /**
     * The setters store any int without a range check, and a new instance starts with every code
     * at 0.
     */
    private int certificated;    //认证状态 0：未认证；1：已认证
    private int certificatedType;    //认证车类型：0: 民车；1：公车
    private int certificating;  //认证中状态 0：未在认证；1：认证中
    private int certificatingType;   //认证中状态类型：0：民车；1：公车
    public int getCertificated() {
        return certificated;
    }

    public void setCertificated(int certificated) {
        this.certificated = certificated;
    }

    public int getCertificatedType() {
        return certificatedType;
    }

    public void setCertificatedType(int certificatedType) {
        this.certificatedType = certificatedType;
    }

    public int getCertificating() {
        return certificating;
    }

    public void setCertificating(int certificating) {
        this.certificating = certificating;
    }

    public int getCertificatingType() {
        return certificatingType;
    }

    public void setCertificatingType(int certificatingType) {
        this.certificatingType = certificatingType;
    }
}
