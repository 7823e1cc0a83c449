package com.norlano.GasApp.event;

/**
 * Otto event: a lucky-draw share post was published; {@code refresh} asks the home page to reload,
 * {@code position} is the home-page item it concerns (-1 for none).
 */
public class UpimLuckRefreshEvent {
    public final boolean refresh;
    public final int position;

    public UpimLuckRefreshEvent(boolean refresh, int position) {
        this.refresh = refresh;
        this.position = position;
    }
}
