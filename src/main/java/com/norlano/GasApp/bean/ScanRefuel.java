/*
 * Holds the data for refueling at one scanned station: identity and location, spending thresholds,
 * an invoice rule, service flags, rating and account type, plus lists of guns, the user's cars,
 * prices and invoices. Every member is a plain field with an unchecked getter and setter, so the
 * object only carries values and computes nothing from them. Because it is Serializable, the whole
 * object can be passed between components or stored.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;
import java.util.List;

public class ScanRefuel implements Serializable {
    private String stationName;
    private String stationLogo;
    private String stationId;
    /**
     * Both thresholds are whole ints here, so a value such as 99.5 cannot be held, whereas
     * CashierOrder keeps its minimum spend as a double.
     */
    private int minConsume;
    private int minDiscountConsume; //享受规则起订金额
    /**
     * The rule is kept as a String, so its codes must be compared as text, as in
     * "1".equals(getIsUseInvoice()), and a null value means it was never set.
     */
    private String isUseInvoice;    //是否使用发票规则 0: 不使用；1：使用
    /**
     * The distance is a boxed Double, so it can be null when no distance is known, while latitude
     * and longitude below are primitives that read 0.0 when unset. Unboxing a null distance into a
     * double throws a NullPointerException.
     */
    private Double distance;
    private String location; //加油站所在地区
    private List<OilGun> gunList;
    /**
     * The list fields start as null, and the setters keep the caller's own list object, so later
     * edits to that list show through the getters.
     */
    private List<UserCar> usercarList;

    private String noticeInfo; //固定文案字段
    private String detailPic; //详情图片
    /**
     * Two price lists are kept side by side, one of OilPrice and one of StationOilPrice, and
     * nothing here keeps them in step.
     */
    private List<OilPrice> listPrice; //油价信息
    private List<StationOilPrice> oilPriceList;
    private String stationDiscount;
    private List<Invoice> userInvoiceList;
    /**
     * isGroupbuy and the three has* values are ints, whereas StationDetial keeps its group-buy
     * value as a boolean, so copying between the two classes needs an explicit mapping.
     */
    private int isGroupbuy;
    private int hasToilet;
    private int hasCarWashService;
    private int hasShopping;
    private double latitude;
    private double longitude;

    private float score;

    private String officialAccountName;
    /**
     * A new instance has accountType 0, which is none of the listed codes, so code that branches
     * on this value must handle 0 separately from 9.
     */
    private int accountType;   //企业账号类型 1：中石化；2：中石油；3：有品；9：非企业账号

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getOfficialAccountName() {
        return officialAccountName;
    }

    public void setOfficialAccountName(String officialAccountName) {
        this.officialAccountName = officialAccountName;
    }

    public int getHasToilet() {
        return hasToilet;
    }

    public void setHasToilet(int hasToilet) {
        this.hasToilet = hasToilet;
    }

    public int getIsGroupbuy() {
        return isGroupbuy;
    }

    public void setIsGroupbuy(int isGroupbuy) {
        this.isGroupbuy = isGroupbuy;
    }

    public int getHasCarWashService() {
        return hasCarWashService;
    }

    public void setHasCarWashService(int hasCarWashService) {
        this.hasCarWashService = hasCarWashService;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<OilPrice> getListPrice() {
        return listPrice;
    }

    public void setListPrice(List<OilPrice> listPrice) {
        this.listPrice = listPrice;
    }

    public String getDetailPic() {
        return detailPic;
    }

    public void setDetailPic(String detailPic) {
        this.detailPic = detailPic;
    }

    public String getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(String noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public int getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(int minConsume) {
        this.minConsume = minConsume;
    }

    public int getMinDiscountConsume() {
        return minDiscountConsume;
    }

    public void setMinDiscountConsume(int minDiscountConsume) {
        this.minDiscountConsume = minDiscountConsume;
    }

    public String getIsUseInvoice() {
        return isUseInvoice;
    }

    public void setIsUseInvoice(String isUseInvoice) {
        this.isUseInvoice = isUseInvoice;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationLogo() {
        return stationLogo;
    }

    public void setStationLogo(String stationLogo) {
        this.stationLogo = stationLogo;
    }

    public List<OilGun> getGunList() {
        return gunList;
    }

    public void setGunList(List<OilGun> gunList) {
        this.gunList = gunList;
    }

    public List<UserCar> getUsercarList() {
        return usercarList;
    }

    public void setUsercarList(List<UserCar> usercarList) {
        this.usercarList = usercarList;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public List<StationOilPrice> getOilPriceList() {
        return oilPriceList;
    }

    public void setOilPriceList(List<StationOilPrice> oilPriceList) {
        this.oilPriceList = oilPriceList;
    }

    public String getStationDiscount() {
        return stationDiscount;
    }

    public void setStationDiscount(String stationDiscount) {
        this.stationDiscount = stationDiscount;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public List<Invoice> getUserInvoiceList() {
        return userInvoiceList;
    }

    public void setUserInvoiceList(List<Invoice> userInvoiceList) {
        this.userInvoiceList = userInvoiceList;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getHasShopping() {
        return hasShopping;
    }

    public void setHasShopping(int hasShopping) {
        this.hasShopping = hasShopping;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

}
