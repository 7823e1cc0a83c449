// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package; billing service, not available
// here): the payment request, a plain value object filled from the server's parameters.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public PayReq() {
    }
}
