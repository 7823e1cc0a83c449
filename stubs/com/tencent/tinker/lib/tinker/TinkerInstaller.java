// Stand-in for the Tinker hot-patch installer (patches native dex code, not possible here): it only
// remembers the path of the last patch it was handed.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class TinkerInstaller {

    private static volatile String lastPatchPath;

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        lastPatchPath = patchLocation;
    }

    /** The path passed to the last onReceiveUpgradePatch call, or null if there was none. */
    public static String getLastPatchPath() {
        return lastPatchPath;
    }

    /** Forgets the recorded path (tests only). */
    public static void resetForTests() {
        lastPatchPath = null;
    }
}
