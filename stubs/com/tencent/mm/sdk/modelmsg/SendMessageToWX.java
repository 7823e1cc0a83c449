// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package; share/billing service, not available
// here): the share request sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        /** Share into a chat. */
        public static final int WXSceneSession = 0;
        /** Share to Moments. */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;

        public Req() {
        }
    }
}
