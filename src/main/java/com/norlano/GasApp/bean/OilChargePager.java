/*
 * Pairs a list of OilCharge entries with a totalPages int. setData keeps the caller's list itself,
 * not a copy, and nothing ties the count to the list's size.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class OilChargePager {

    private List<OilCharge> data;
    private int totalPages;

    public List<OilCharge> getData() {
        return data;
    }

    public void setData(List<OilCharge> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
