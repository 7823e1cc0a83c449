/*
 * Holds one announced item: the commodity's name, photo and period id, the announce time, a
 * numeric period status and the rewarded user's nickname. All fields are private with plain
 * getters and setters.
 */
package com.norlano.GasApp.bean;

public class Announce {

    /**
     * The time is kept as text, so any parsing or ordering is left to the reader.
     */
    private String announcedTime;
    private String commodityName;
    private String commodityPeriodId;
    private String commodityPhoto;
    /**
     * An int, so an absent value reads as 0.
     */
    private int periodStatus;
    private String userRewardNickName;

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

    public String getCommodityPhoto() {
        return commodityPhoto;
    }

    public void setCommodityPhoto(String commodityPhoto) {
        this.commodityPhoto = commodityPhoto;
    }

    public int getPeriodStatus() {
        return periodStatus;
    }

    public void setPeriodStatus(int periodStatus) {
        this.periodStatus = periodStatus;
    }

    public String getUserRewardNickName() {
        return userRewardNickName;
    }

    public void setUserRewardNickName(String userRewardNickName) {
        this.userRewardNickName = userRewardNickName;
    }
}
