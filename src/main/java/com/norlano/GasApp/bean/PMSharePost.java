/*
 * Pairs a list of SharePost items with a totalPages int. setData keeps the given list itself, and
 * nothing ties the count to the list's size.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class PMSharePost {

    private List<SharePost> data;
    private int totalPages;

    public List<SharePost> getData() {
        return data;
    }

    public void setData(List<SharePost> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
