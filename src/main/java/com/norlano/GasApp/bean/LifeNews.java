/*
 * Holds one news entry with content, link, picture and title strings, all null until set; it is
 * Serializable with no declared serialVersionUID, so its stream identity follows the field layout.
 */
package com.norlano.GasApp.bean;

import java.io.Serializable;

public class LifeNews implements Serializable {

    private String content;
    private String link;
    private String picture;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
