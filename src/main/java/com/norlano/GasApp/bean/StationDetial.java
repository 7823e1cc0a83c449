/*
 * Describes one station in full: identity, place, coordinates and distance, rating and comment
 * count, service flags, account type, picture ids, and lists of vouchers, prices, goods,
 * activities and comments. All members are plain fields with unchecked getters and setters, so the
 * values only travel with the object and nothing is derived from them. Because it is Serializable,
 * the whole description can pass between components.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;
import java.util.List;

public class StationDetial implements Serializable {

    private String logo;
    private String location;
    private String stationId;
    /**
     * A new instance holds 0, which matches none of the listed codes, so branching on this value
     * needs a separate case for 0.
     */
    private int accountType;   //企业账号类型 1：中石化；2：中石油；3：有品；9：非企业账号
    private int hasShopping;
    private int hasToilet;
    /**
     * The count is kept apart from listComment and never compared with it, so it can differ from
     * the list's size; for example, it can be 40 while the list holds 10 comments.
     */
    private int commentAllNum;
    private int hasCarWashService;
    /**
     * 公司id
     */
    private String companyId;
    /**
     * latitude and longitude are declared apart but form one coordinate pair. Both read 0.0 when
     * unset, and since 0.0 is a real point, an unset coordinate cannot be told apart from a real
     * one.
     */
    private double latitude;
    private float score;
    /**
     * 加油站名称
     */
    private String stationName;
    /**
     * 优惠券列表
     */
    private List<StationVoucher> listVoucher;
    /**
     * 油价列表
     */
    private List<OilPrice> listPrice;
    /**
     * 详情图片id （图片服务器Picture表主键）
     */
    private String detailPic;
    /**
     * 地图id (图片服务器Picture表主键)
     */
    private String mapId;
    /**
     * store and cooperate are plain ints with no range enforced, and a new instance holds 0 for
     * both.
     */
    private int store;
    /**
     * 商品列表
     */
    private List<Goods> listStationCommodity;
    /**
     * 优惠活动列表
     */
    private List<StationActivity> listActivity;
    /**
     * 评价列表
     */
    private List<GasStationComment> listComment;
    private int cooperate;
    /**
     * The accessors are named isGroupbuy() and setGroupbuy(), so JavaBeans introspection names the
     * property groupbuy even though the field is isGroupbuy. ScanRefuel keeps the same value as an
     * int.
     */
    private boolean isGroupbuy;
    private String officialAccountName;
    /**
     * 距离
     */
    private long distance;

    private double longitude;
    private String description;

    public String getOfficialAccountName() {
        return officialAccountName;
    }

    public void setOfficialAccountName(String officialAccountName) {
        this.officialAccountName = officialAccountName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public boolean isGroupbuy() {
        return isGroupbuy;
    }

    /**
     * The assignment works without "this." because the parameter name groupbuy differs from the
     * field name isGroupbuy.
     */
    public void setGroupbuy(boolean groupbuy) {
        isGroupbuy = groupbuy;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public int getHasShopping() {
        return hasShopping;
    }

    public void setHasShopping(int hasShopping) {
        this.hasShopping = hasShopping;
    }

    public int getHasToilet() {
        return hasToilet;
    }

    public void setHasToilet(int hasToilet) {
        this.hasToilet = hasToilet;
    }

    public int getCommentAllNum() {
        return commentAllNum;
    }

    public void setCommentAllNum(int commentAllNum) {
        this.commentAllNum = commentAllNum;
    }

    public int getHasCarWashService() {
        return hasCarWashService;
    }

    public void setHasCarWashService(int hasCarWashService) {
        this.hasCarWashService = hasCarWashService;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * The list getters return the stored reference, or null when the list was never set. The
     * setters keep the caller's own list object, so later edits to it show through here.
     */
    public List<StationVoucher> getListVoucher() {
        return listVoucher;
    }

    public void setListVoucher(List<StationVoucher> listVoucher) {
        this.listVoucher = listVoucher;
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

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public List<StationActivity> getListActivity() {
        return listActivity;
    }

    public void setListActivity(List<StationActivity> listActivity) {
        this.listActivity = listActivity;
    }

    public List<GasStationComment> getListComment() {
        return listComment;
    }

    public void setListComment(List<GasStationComment> listComment) {
        this.listComment = listComment;
    }

    public List<Goods> getListStationCommodity() {
        return listStationCommodity;
    }

    public void setListStationCommodity(List<Goods> listStationCommodity) {
        this.listStationCommodity = listStationCommodity;
    }

    public int getCooperate() {
        return cooperate;
    }

    public void setCooperate(int cooperate) {
        this.cooperate = cooperate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
