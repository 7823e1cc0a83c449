/*
 * Holds one ad with a photo, a url, an int operateType and an operateParams string; type and
 * params are stored independently, so nothing here checks that the params fit the type.
 */
package com.norlano.GasApp.bean;

public class MarketIndexAd {

    private String operateParams;
    private int operateType;
    private String photo;
    private String url;

    public String getOperateParams() {
        return operateParams;
    }

    public void setOperateParams(String operateParams) {
        this.operateParams = operateParams;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
