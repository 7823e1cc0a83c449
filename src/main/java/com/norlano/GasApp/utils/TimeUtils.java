package com.norlano.GasApp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Relative time text. */
public class TimeUtils {

    /**
     * How long ago the time (ms) was: "刚刚", "N分钟前", "N小时前", "N天前" (up to 30 days), then
     * the date "yyyy-MM-dd".
     */
    public static String getInterval(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 30 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
