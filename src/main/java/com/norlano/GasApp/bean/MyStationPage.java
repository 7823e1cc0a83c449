/*
 * Wraps one page of MyStation entries, which carry IcStation's fields, with a total page count
 * that reads 0 until set.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class MyStationPage {

    private List<MyStation> data;
    private int totalPages;

    public List<MyStation> getData() {
        return data;
    }

    public void setData(List<MyStation> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
