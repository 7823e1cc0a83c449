/*
 * Holds one AliPay and one WXPay value side by side; both start null and either may be left unset.
 */
package com.norlano.GasApp.bean;

public class PayParam {

    private AliPay aliParam;
    private WXPay wxParam;

    public AliPay getAliParam() {
        return aliParam;
    }

    public void setAliParam(AliPay aliParam) {
        this.aliParam = aliParam;
    }

    public WXPay getWxParam() {
        return wxParam;
    }

    public void setWxParam(WXPay wxParam) {
        this.wxParam = wxParam;
    }
}
