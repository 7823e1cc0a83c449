/*
 * Pairs a list of CusServiceQuestion items with a totalPages int. setData keeps the given list
 * itself, and nothing ties the count to the list's size.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class QuestionList {

    private List<CusServiceQuestion> data;
    private int totalPages;

    public List<CusServiceQuestion> getData() {
        return data;
    }

    public void setData(List<CusServiceQuestion> data) {
        this.data = data;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
