// Stand-in for the JPush push SDK (a push server, not available here): init and lifecycle calls do
// nothing; the registration id is a stable per-process id made from the Android ID.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class JPushInterface {

    private static String registrationId;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** "stub-" + the Android ID, or "stub-registration-id" when there is none; the same for the whole process. */
    public static synchronized String getRegistrationID(Context context) {
        if (registrationId == null) {
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (RuntimeException e) {
                // no content resolver: fall back to the constant
            }
            registrationId = TextUtils.isEmpty(androidId) ? "stub-registration-id" : "stub-" + androidId;
        }
        return registrationId;
    }
}
