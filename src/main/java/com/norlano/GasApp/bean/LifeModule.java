/*
 * Holds a link, a title and an int target, which reads 0 until set and is stored without any range
 * check.
 */
package com.norlano.GasApp.bean;

public class LifeModule {

    private String link;
    private int target;
    private String title;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
