package com.norlano.GasApp.utils;

import android.content.Context;

/** Screen size helpers. */
public class DisplayUtils {

    /** Screen width in pixels. */
    public static double getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
