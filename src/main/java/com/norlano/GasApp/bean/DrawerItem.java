/*
 * Holds the data for one drawer row; the no-argument constructor leaves strings null, counts 0 and
 * flags false, while the six-argument one fills every field.
 */
package com.norlano.GasApp.bean;

public class DrawerItem {

    private int imgId;
    private int msgCount;
    private String tips;
    private String title;
    private boolean showdivider;
    private boolean showline;

    public DrawerItem() {
    }

    /** One row of the side drawer: icon, title, grey tips text, badge count, divider and line. */
    public DrawerItem(int imgId, String title, String tips, int msgCount, boolean showdivider, boolean showline) {
        // Parameters arrive as imgId, title, tips, msgCount, showdivider, showline, not in field
        // order; new DrawerItem(icon, "Home", null, 3, true, false) gives msgCount 3 and
        // showdivider true.
        this.imgId = imgId;
        this.title = title;
        this.tips = tips;
        this.msgCount = msgCount;
        // The two booleans are adjacent parameters of one type, so swapping them at a call site
        // still compiles and exchanges divider and line.
        this.showdivider = showdivider;
        this.showline = showline;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowdivider() {
        return showdivider;
    }

    public void setShowdivider(boolean showdivider) {
        this.showdivider = showdivider;
    }

    public boolean isShowline() {
        return showline;
    }

    public void setShowline(boolean showline) {
        this.showline = showline;
    }
}
