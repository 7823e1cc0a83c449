/*
 * Serializable record of five strings: date, area, act, count and degree. Because count and degree
 * are text, totals over several records need parsing.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream id follows the field set. Changing the fields
 * breaks reading copies written earlier.
 */
public class WeizhangRecord implements Serializable {
    private String date;
    private String area;
    private String act;


    private String count;
    private String degree;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }
}
