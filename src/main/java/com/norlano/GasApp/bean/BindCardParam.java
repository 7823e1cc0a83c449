/*
 * Holds the inputs for binding a card as ten private strings with plain accessors. It implements
 * Serializable, so it can be put whole into an Intent or Bundle; with no serialVersionUID
 * declared, the JVM derives one from the class shape, so adding or removing a field changes it.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class BindCardParam implements Serializable {

    private String cardHolderId;
    private String cardHolderName;
    private String cardNum;
    /**
     * Kept as plain strings; nothing here checks their format or length.
     */
    private String cvv2;
    private String expiredDate;
    /**
     * Strings, not ints, so these codes keep whatever form they are given.
     */
    private String idType;
    private String phoneNo;
    private String sourceId;
    private String sourceTemp;
    private String type;

    public String getCardHolderId() {
        return cardHolderId;
    }

    public void setCardHolderId(String cardHolderId) {
        this.cardHolderId = cardHolderId;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceTemp() {
        return sourceTemp;
    }

    public void setSourceTemp(String sourceTemp) {
        this.sourceTemp = sourceTemp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
