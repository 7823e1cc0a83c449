/*
 * Each field is private with a plain getter and setter, and nothing here checks values, so an
 * absent value stays at its default: 0 for the numbers and null for both lists and the company
 * name.
 */
package com.norlano.GasApp.bean;

import java.util.List;

/**
 * One page of fuel orders (findAddGasOrder): type 1 fills consumeList, type 2 (company orders)
 * companyList and the company account. overdueTime (minutes) and serverTime (ms) drive the
 * countdown of unpaid rows.
 */
public class AddGasDiary {

    /**
     * To compare with serverTime, which is in ms, multiply by 60,000; 15 minutes gives 900,000 ms.
     */
    private int overdueTime;
    private long serverTime;
    /**
     * A page count that reads as 0 when absent.
     */
    private int totalPages;
    /**
     * Only the list that matches the page type is filled, so the other one can be null; check it
     * before iterating.
     */
    private List<UserConsume> consumeList;
    private List<ComsumeItem> companyList;
    private String companyName;
    /**
     * Both amounts are doubles, so sums of them can carry binary rounding error; format them
     * before showing.
     */
    private double balanceAbleMoney;
    private double limitMonthMoney;

    public int getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(int overdueTime) {
        this.overdueTime = overdueTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<UserConsume> getConsumeList() {
        return consumeList;
    }

    public void setConsumeList(List<UserConsume> consumeList) {
        this.consumeList = consumeList;
    }

    public List<ComsumeItem> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<ComsumeItem> companyList) {
        this.companyList = companyList;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public double getBalanceAbleMoney() {
        return balanceAbleMoney;
    }

    public void setBalanceAbleMoney(double balanceAbleMoney) {
        this.balanceAbleMoney = balanceAbleMoney;
    }

    public double getLimitMonthMoney() {
        return limitMonthMoney;
    }

    public void setLimitMonthMoney(double limitMonthMoney) {
        this.limitMonthMoney = limitMonthMoney;
    }
}
