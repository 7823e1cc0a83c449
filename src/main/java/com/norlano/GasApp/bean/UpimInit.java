/*
 * Holds a list of AddgasImage items and a list of OilType entries. It also has an int version with
 * a versionName and a forceUpdate flag, plus url, path, md5 and patchNo Strings, a functionSwcith
 * String, content text, and newKey, newPrivateKey and newTableId. Fields are stored as given with
 * no checks. The last three names also appear as static Strings on StaticUser, but nothing here
 * copies values across.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class UpimInit {

    private List<AddgasImage> appItemInfo;
    private String content;
    private String functionSwcith;
    /**
     * md5 is text only; nothing here computes or compares a digest.
     */
    private String md5;
    private String newKey;
    private String newPrivateKey;
    private String newTableId;
    /**
     * The list is kept as given, and a null list and an empty list are different states here.
     */
    private List<OilType> oilTypeList;
    private String patchNo;
    private String path;
    private String url;
    /**
     * version is an int, so 10 compares above 9 numerically, while versionName is text in which
     * "10" sorts before "9".
     */
    private int version;
    private String versionName;
    /**
     * forceUpdate reads false until set.
     */
    private boolean forceUpdate;

    public List<AddgasImage> getAppItemInfo() {
        return appItemInfo;
    }

    public void setAppItemInfo(List<AddgasImage> appItemInfo) {
        this.appItemInfo = appItemInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFunctionSwcith() {
        return functionSwcith;
    }

    public void setFunctionSwcith(String functionSwcith) {
        this.functionSwcith = functionSwcith;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNewKey() {
        return newKey;
    }

    public void setNewKey(String newKey) {
        this.newKey = newKey;
    }

    public String getNewPrivateKey() {
        return newPrivateKey;
    }

    public void setNewPrivateKey(String newPrivateKey) {
        this.newPrivateKey = newPrivateKey;
    }

    public String getNewTableId() {
        return newTableId;
    }

    public void setNewTableId(String newTableId) {
        this.newTableId = newTableId;
    }

    public List<OilType> getOilTypeList() {
        return oilTypeList;
    }

    public void setOilTypeList(List<OilType> oilTypeList) {
        this.oilTypeList = oilTypeList;
    }

    public String getPatchNo() {
        return patchNo;
    }

    public void setPatchNo(String patchNo) {
        this.patchNo = patchNo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
