// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package; share/billing service, not available
// here): the web page a share message points to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }
}
