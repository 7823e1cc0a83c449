/*
 * Holds one payment card's icon, type, issuer, pay type, phone number and storable card number,
 * plus two boolean flags, paySelect and unExpand. Fields are private with plain accessors and no
 * logic.
 */
package com.norlano.GasApp.bean;

public class BankCard {

    private String cardIco;
    private String cardType;
    private String issuer;
    /**
     * An int, so an absent value reads as 0.
     */
    private int payType;
    private String phoneNo;
    /**
     * Kept as a string, so leading zeros and any masking characters survive as given.
     */
    private String storablePan;
    /**
     * Both booleans default to false, so a new card starts unselected, with unExpand false, until
     * a setter changes them.
     */
    private boolean paySelect;
    private boolean unExpand;

    public String getCardIco() {
        return cardIco;
    }

    public void setCardIco(String cardIco) {
        this.cardIco = cardIco;
    }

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

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getStorablePan() {
        return storablePan;
    }

    public void setStorablePan(String storablePan) {
        this.storablePan = storablePan;
    }

    public boolean isPaySelect() {
        return paySelect;
    }

    public void setPaySelect(boolean paySelect) {
        this.paySelect = paySelect;
    }

    public boolean isUnExpand() {
        return unExpand;
    }

    public void setUnExpand(boolean unExpand) {
        this.unExpand = unExpand;
    }
}
