/*
 * Holds one record row as a flat mutable bean: period id, commodity name, period number and winner
 * nickname as strings, plus four int fields for join count, status and two flags.
 */
package com.norlano.GasApp.bean;

/** One period of the user's market records (UpmarketRecordActivity). */
public class MarketRecord {

    private String commodityPeriodId;
    private String commodityName;
    /**
     * periodNumber is a String while joinTimes is an int, so ordering by period number compares
     * text unless parsed, which puts 10 before 9.
     */
    private String periodNumber;
    private int joinTimes;
    /**
     * periodStatus, isWin and isShare read 0 when never set, so a missing value looks the same as
     * a real 0, and no range is checked.
     */
    private int periodStatus;
    private String userRewardNickName;
    private int isWin;
    private int isShare;

    public String getCommodityPeriodId() {
        return commodityPeriodId;
    }

    public void setCommodityPeriodId(String commodityPeriodId) {
        this.commodityPeriodId = commodityPeriodId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public int getJoinTimes() {
        return joinTimes;
    }

    public void setJoinTimes(int joinTimes) {
        this.joinTimes = joinTimes;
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

    public int getIsWin() {
        return isWin;
    }

    public void setIsWin(int isWin) {
        this.isWin = isWin;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }
}
