/*
 * Wraps one page of CompanyStation entries with a total page count; setData keeps the given list
 * itself, and totalPages reads 0 until set.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class CompanyStationList {

    private List<CompanyStation> data;
    private int totalPages;

    public List<CompanyStation> getData() {
        return data;
    }

    public void setData(List<CompanyStation> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
