// Stand-in for the Tencent MTA statistics SDK (a statistics server, not available here): start,
// resume and pause reports are accepted and dropped.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        return true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
