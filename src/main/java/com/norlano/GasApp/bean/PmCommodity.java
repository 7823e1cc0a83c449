/*
 * Pairs a list of Commodity items with a totalPages int. setData keeps the given list itself, and
 * nothing ties the count to the list's size.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class PmCommodity {

    private List<Commodity> data;
    private int totalPages;

    public List<Commodity> getData() {
        return data;
    }

    public void setData(List<Commodity> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
