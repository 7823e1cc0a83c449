// Stand-in for the Alipay payment SDK (a billing service, not available here): pay() never pays by
// itself and returns Alipay's "user cancelled" result; only tests can switch the result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Alipay's result for a payment the user cancelled. */
    public static final String CANCELLED = "resultStatus={6001};result={};memo={用户取消}";

    /**
     * Set only by tests: when not null, pay() returns this string instead of CANCELLED, e.g.
     * "resultStatus={9000};result={...};memo={}".
     */
    public static volatile String resultForTests;

    /** The orderInfo of the last pay() call (read by tests). */
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK (callers run it on a worker thread) and returns the raw result string. */
    public String pay(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        String result = resultForTests;
        return result != null ? result : CANCELLED;
    }

    public static String getLastOrderInfoForTests() {
        return lastOrderInfo;
    }
}
