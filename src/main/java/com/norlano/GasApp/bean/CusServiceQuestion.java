/*
 * Holds a title and an id for one question entry, both strings, with no checks.
 */
package com.norlano.GasApp.bean;

public class CusServiceQuestion {
    private String title;


    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
