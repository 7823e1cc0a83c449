/*
 * Holds a nickName and a butTime, both strings with plain accessors; the time is not parsed here.
 */
package com.norlano.GasApp.bean;

public class ButItem {

    private String butTime;
    private String nickName;

    public String getButTime() {
        return butTime;
    }

    public void setButTime(String butTime) {
        this.butTime = butTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
