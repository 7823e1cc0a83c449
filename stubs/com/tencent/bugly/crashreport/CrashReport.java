// Stand-in for the Tencent Bugly crash reporting SDK (a reporting server, not available here):
// initialisation records nothing and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
