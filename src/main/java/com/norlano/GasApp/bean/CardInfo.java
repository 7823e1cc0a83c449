/*
 * Holds three string properties of a card behind plain accessors; it is Serializable without a
 * declared serialVersionUID, so its stream identity follows the class shape.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class CardInfo implements Serializable {

    private String cardType;
    private String issuer;
    private String subPan;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSubPan() {
        return subPan;
    }

    public void setSubPan(String subPan) {
        this.subPan = subPan;
    }
}
