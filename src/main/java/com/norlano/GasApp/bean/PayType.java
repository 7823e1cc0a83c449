/*
 * Describes one payment choice by a type number, an icon id, a title and a description; the
 * four-argument constructor fills all four at once.
 */
package com.norlano.GasApp.bean;

public class PayType {

    private String desc;
    private int res;
    private String title;
    private int type;

    /**
     * Leaves type and res at 0 and title and desc null, and a type of 0 matches neither value
     * listed on the other constructor.
     */
    public PayType() {
    }

    /** type: 1 WeChat, 2 Alipay; res: icon drawable id. */
    public PayType(int type, int res, String title, String desc) {
        this.type = type;
        this.res = res;
        this.title = title;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
