/*
 * Holds one image entry: a description, an id, a photo, a url and a numeric type, each private
 * with a plain getter and setter and no logic. Missing values stay null, and type stays 0.
 */
package com.norlano.GasApp.bean;

public class AddgasImage {

    private String description;
    private String id;
    private String photo;
    private int type;
    private String url;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
