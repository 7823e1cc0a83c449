/*
 * Gathers one station's checkout data: the station's identity and place, the car number, a minimum
 * spend and four lists of related records. Each field has a plain getter and setter with no
 * checks. Unlike the sibling beans in this package, this class is not Serializable.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class CashierOrder {

    private String location;
    /**
     * The minimum spend is a double here, while ScanRefuel keeps its minConsume as an int, so an
     * int cast from this value drops any fraction; for example, 99.5 becomes 99.
     */
    private double minConsume;
    private String carNum;
    private String stationId;
    private String stationLogo;
    private String stationName;
    /**
     * The list fields start as null, and the setters keep the caller's own list object, so later
     * changes to that list show through the getters.
     */
    private List<DiscountValidity> discountList;
    private List<OilGun> gunList;
    private List<OilPrice> priceList;
    private List<CompanyClient> companyList;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(double minConsume) {
        this.minConsume = minConsume;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationLogo() {
        return stationLogo;
    }

    public void setStationLogo(String stationLogo) {
        this.stationLogo = stationLogo;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * This getter returns null until setDiscountList has been called, so callers must check the
     * result before iterating.
     */
    public List<DiscountValidity> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<DiscountValidity> discountList) {
        this.discountList = discountList;
    }

    public List<OilGun> getGunList() {
        return gunList;
    }

    public void setGunList(List<OilGun> gunList) {
        this.gunList = gunList;
    }

    public List<OilPrice> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<OilPrice> priceList) {
        this.priceList = priceList;
    }

    public List<CompanyClient> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<CompanyClient> companyList) {
        this.companyList = companyList;
    }
}
