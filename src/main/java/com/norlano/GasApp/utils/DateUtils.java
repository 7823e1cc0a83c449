package com.norlano.GasApp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date formatting helpers. */
public class DateUtils {

    /** Formats the date with the given pattern, e.g. "yyyy-MM-dd HH:mm"; null gives "". */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
