/*
 * Wraps one page of IcStation entries with a total page count; an unset page reads a null list and
 * totalPages 0.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class IcStationPage {

    private List<IcStation> data;
    private int totalPages;

    public List<IcStation> getData() {
        return data;
    }

    public void setData(List<IcStation> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
