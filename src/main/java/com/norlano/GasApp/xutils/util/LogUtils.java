/*
 * Sends debug and error messages to android.util.Log, tagged with the class and the line that
 * called d or e.
 */
package com.norlano.GasApp.xutils.util;

import android.util.Log;

/** Logging to android.util.Log, tagged with the calling class and line. */
public class LogUtils {

    public static void d(String msg) {
        Log.d(tag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    public static void e(String msg, Exception e) {
        Log.e(tag(), String.valueOf(msg), e);
    }

    private static String tag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            String cls = caller.getClassName();
            cls = cls.substring(cls.lastIndexOf('.') + 1);
            return cls + "(L:" + caller.getLineNumber() + ")";
        }
        return "GasApp";
    }
}
