/*
 * Reads the screen's width and height in pixels from display metrics captured once, at
 * construction, from the context's resources.
 */
package com.norlano.GasApp.view.wheelview;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels. */
public class ScreenInfo {

    private final DisplayMetrics dm;

    public ScreenInfo(Context context) {
        dm = context.getResources().getDisplayMetrics();
    }

    public int getWidth() {
        return dm.widthPixels;
    }

    public int getHeight() {
        return dm.heightPixels;
    }
}
