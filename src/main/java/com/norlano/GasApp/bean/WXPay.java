/*
 * Holds seven strings: appId, noncestr, packageStr, partnerid, paySign, prepayid and timestamp.
 * Each has a plain getter and setter, the timestamp stays text, and nothing is validated.
 */
package com.norlano.GasApp.bean;

public class WXPay {

    private String appId;
    private String noncestr;
    /**
     * Named packageStr because a Java field cannot be called package, a reserved word. Bean tools
     * therefore see the property as packageStr.
     */
    private String packageStr;
    private String partnerid;
    /**
     * paySign is stored as given; this class neither computes nor verifies it.
     */
    private String paySign;
    private String prepayid;
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
