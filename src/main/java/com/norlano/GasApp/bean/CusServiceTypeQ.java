/*
 * Holds an ico string and a title for one question type entry, both stored exactly as given.
 */
package com.norlano.GasApp.bean;

public class CusServiceTypeQ {

    private String ico;
    private String title;

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
