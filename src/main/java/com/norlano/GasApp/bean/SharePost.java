/*
 * Holds one item made of commodityName and commodityPeriodNumber, a commodityShareId, a headUrl
 * and phone, and a title, content, photo and shareTime. All nine fields are Strings with plain
 * getters and setters and no checks, and unset ones read null.
 */
package com.norlano.GasApp.bean;

public class SharePost {

    private String commodityName;
    private String commodityPeriodNumber;
    /**
     * commodityShareId is the one id in this class. PostDetial shares six other field names with
     * it but has no such field.
     */
    private String commodityShareId;
    private String content;
    private String headUrl;
    /**
     * phone is plain text, stored exactly as set with no format check.
     */
    private String phone;
    private String photo;
    private String shareTime;
    private String title;

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityPeriodNumber() {
        return commodityPeriodNumber;
    }

    public void setCommodityPeriodNumber(String commodityPeriodNumber) {
        this.commodityPeriodNumber = commodityPeriodNumber;
    }

    public String getCommodityShareId() {
        return commodityShareId;
    }

    public void setCommodityShareId(String commodityShareId) {
        this.commodityShareId = commodityShareId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
