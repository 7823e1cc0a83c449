/*
 * Wraps one page of ConsumeOrder entries with a total page count; setData keeps the given list
 * itself rather than a copy.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class ConsumeOrderPage {

    private List<ConsumeOrder> data;
    private int totalPages;

    public List<ConsumeOrder> getData() {
        return data;
    }

    public void setData(List<ConsumeOrder> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
