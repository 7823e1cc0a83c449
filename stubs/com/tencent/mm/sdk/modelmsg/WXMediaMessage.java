// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package; share/billing service, not available
// here): a share message (title, description, thumbnail, web page).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
