package com.norlano.GasApp.utils;

import java.util.Locale;

/** Countdown text. */
public class TimeCountUtils {

    /**
     * Remaining time as "mm:ss:SS" (minutes, seconds, hundredths), with hours in front
     * ("HH:mm:ss:SS") when an hour or more is left.
     */
    public static String getTimeTFromOrderDes(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long hours = millis / 3600000;
        long minutes = millis % 3600000 / 60000;
        long seconds = millis % 60000 / 1000;
        long hundredths = millis % 1000 / 10;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d:%02d", hours, minutes, seconds, hundredths);
        }
        return String.format(Locale.ROOT, "%02d:%02d:%02d", minutes, seconds, hundredths);
    }
}
