/*
 * Holds one account's ids and names, contact and car details, an invoiceTitle, payPass and
 * usePass, and counts such as integral, messageCount and saveMoney. Every field has a plain getter
 * and setter with no checks, so any value, null included, is stored. A User from the default
 * constructor has every String null and every number 0, and StaticUser starts its staticUser from
 * such an instance.
 */
package com.norlano.GasApp.bean;

public class User {

    /**
     * accountType and usePass are ints whose values get no meaning in this class; both read 0
     * until set.
     */
    private int accountType;
    private String address;
    private String ageType;
    /**
     * carnum matches MyVip's field name. oiltype here is lower-case, where OilGun, SetOilGun and
     * StationVoucher use oilType.
     */
    private String carnum;
    private String gender;
    private String headURL;
    private String id;
    /**
     * integral is an int here but a String on UpMarketCommodity, so comparing the two needs
     * parsing.
     */
    private int integral;
    private String invitationCode;
    private String invoiceTitle;
    private String job;
    /**
     * messageCount is stored as given; nothing here increments it or stops a negative value.
     */
    private int messageCount;
    private String nickname;
    private String oiltype;
    /**
     * payPass is returned exactly as set, and this class neither hashes nor compares it.
     */
    private String payPass;
    private String phone;
    /**
     * saveMoney is a double, so running sums carry binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double saveMoney;
    private String signature;
    private int usePass;
    private String username;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgeType() {
        return ageType;
    }

    public void setAgeType(String ageType) {
        this.ageType = ageType;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOiltype() {
        return oiltype;
    }

    public void setOiltype(String oiltype) {
        this.oiltype = oiltype;
    }

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getSaveMoney() {
        return saveMoney;
    }

    public void setSaveMoney(double saveMoney) {
        this.saveMoney = saveMoney;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getUsePass() {
        return usePass;
    }

    public void setUsePass(int usePass) {
        this.usePass = usePass;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
