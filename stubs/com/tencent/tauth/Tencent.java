// Stand-in for the Tencent QQ connect SDK (sign-in/share service, not available here): there is no
// QQ client, so every share ends as cancelled and nothing ever succeeds by itself.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Reports the share as cancelled. */
    public void shareToQQ(Context activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Reports the share as cancelled. */
    public void shareToQzone(Context activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** A result forwarded from onActivityResult is reported as cancelled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }
}
