/*
 * Serializable pair of photo and title Strings; both start null and are stored exactly as set.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class StationActivity implements Serializable {

    private String photo;
    private String title;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
