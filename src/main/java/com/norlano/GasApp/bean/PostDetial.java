/*
 * Holds one post's title, content, photo and shareTime, a nickname, the commodity and period it
 * refers to, an announcedTime, a winNumber and a userJoinTimes count. All eleven fields are
 * Strings with plain getters and setters and no checks, so an unset field reads null. Six names
 * (commodityName, commodityPeriodNumber, content, photo, shareTime and title) also appear in
 * SharePost.
 */
package com.norlano.GasApp.bean;

public class PostDetial {

    /**
     * announcedTime and shareTime are unparsed text, so their format is whatever the setter was
     * given.
     */
    private String announcedTime;
    private String commodityName;
    private String commodityPeriodId;
    /**
     * The number-like values here are text, and sorting them as Strings puts "10" before "9", so
     * parse them before comparing.
     */
    private String commodityPeriodNumber;
    private String content;
    private String nickname;
    private String photo;
    private String shareTime;
    private String title;
    private String userJoinTimes;
    private String winNumber;

    public String getAnnouncedTime() {
        return announcedTime;
    }

    public void setAnnouncedTime(String announcedTime) {
        this.announcedTime = announcedTime;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityPeriodId() {
        return commodityPeriodId;
    }

    public void setCommodityPeriodId(String commodityPeriodId) {
        this.commodityPeriodId = commodityPeriodId;
    }

    public String getCommodityPeriodNumber() {
        return commodityPeriodNumber;
    }

    public void setCommodityPeriodNumber(String commodityPeriodNumber) {
        this.commodityPeriodNumber = commodityPeriodNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getUserJoinTimes() {
        return userJoinTimes;
    }

    public void setUserJoinTimes(String userJoinTimes) {
        this.userJoinTimes = userJoinTimes;
    }

    public String getWinNumber() {
        return winNumber;
    }

    public void setWinNumber(String winNumber) {
        this.winNumber = winNumber;
    }
}
