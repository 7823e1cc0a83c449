// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package; share/billing service, not available
// here): the API it creates sees no WeChat client, so shares and payments are never sent and nothing
// is ever paid by itself. Only tests may pretend a client is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /**
     * Set only by tests: when true, isWXAppInstalled() returns true and sendReq() accepts the
     * request (it is recorded in lastRequestForTests; no result ever comes back). Default false.
     */
    public static volatile boolean installedForTests;

    /** The last request passed to sendReq (a SendMessageToWX.Req or PayReq), for tests to read. */
    public static volatile Object lastRequestForTests;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubApi();
    }

    private static class StubApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installedForTests;
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            return send(req);
        }

        @Override
        public boolean sendReq(PayReq req) {
            return send(req);
        }

        private boolean send(Object req) {
            lastRequestForTests = req;
            return installedForTests;
        }
    }
}
