/*
 * Holds one invited friend's bind time, avatar link, nickname, phone and an isFirstGas int, each
 * behind a plain accessor pair.
 */
package com.norlano.GasApp.bean;

public class InvitedFriend {

    private String bindTime;
    private String headURL;
    /**
     * isFirstGas is an int rather than a boolean, so values other than 0 and 1 are accepted as
     * given; it reads 0 when never set.
     */
    private int isFirstGas;
    private String nickname;
    private String phone;

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
    }

    public int getIsFirstGas() {
        return isFirstGas;
    }

    public void setIsFirstGas(int isFirstGas) {
        this.isFirstGas = isFirstGas;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
