/*
 * Holds the detail of one commodity as a flat mutable record: text fields for name, company,
 * content, photo and value, plus two int codes.
 */
package com.norlano.GasApp.bean;

public class CommodityDetail {

    private String commodityName;
    private String companyName;
    private String content;
    /**
     * integral and stock are Strings while isShowCode and type are ints, so the numeric-looking
     * text fields start as null and need parsing, but the int fields start at 0.
     */
    private String integral;
    /**
     * This class checks no range on the int fields, so negative or unknown codes are stored
     * exactly as given.
     */
    private int isShowCode;
    private String photo;
    private String stock;
    private int type;
    private String value;

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getIsShowCode() {
        return isShowCode;
    }

    public void setIsShowCode(int isShowCode) {
        this.isShowCode = isShowCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
