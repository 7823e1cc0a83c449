/*
 * Starts payments with the two payment SDKs from server-supplied order parameters. wxPay copies a
 * WXPay bean field by field into a WeChat PayReq and sends it. aliPay builds the Alipay order
 * string through getOrderInfo and appends the server's signature. It then runs the blocking
 * PayTask on a new thread and posts the outcome back to the main looper for the toast and the
 * success callback.
 */
package com.norlano.GasApp.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norlano.GasApp.alipay.PayResult;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AliPay;
import com.norlano.GasApp.bean.WXPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/** WeChat and Alipay helpers. */
public class PayUtil {

    /** Sends the WeChat pay request built from the server's parameters. */
    public static void wxPay(IWXAPI wxApi, WXPay wxParam) {
        // The app id is registered with the API before the request that carries the same id is
        // sent.
        wxApi.registerApp(wxParam.getAppId());
        PayReq req = new PayReq();
        req.appId = wxParam.getAppId();
        req.partnerId = wxParam.getPartnerid();
        req.prepayId = wxParam.getPrepayid();
        req.packageValue = wxParam.getPackageStr();
        req.nonceStr = wxParam.getNoncestr();
        req.timeStamp = wxParam.getTimestamp();
        req.sign = wxParam.getPaySign();
        wxApi.sendReq(req);
    }

    /**
     * Pays the signed Alipay order off the main thread, then on it toasts the outcome: "支付成功"
     * (and runs onPaid), "支付结果确认中" (8000) or "支付失败".
     */
    public static void aliPay(BaseActivity activity, AliPay aliPay, Runnable onPaid) {
        // getOrderInfo gives the unsigned fields, and the server-computed sign and its sign_type
        // are appended here in the same key="value" form.
        final String orderInfo = getOrderInfo(aliPay) + "&sign=\"" + aliPay.getSign() + "\"&sign_type=\"RSA\"";
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // PayTask.pay blocks until the Alipay flow finishes, so it runs on this worker thread.
            // Its result is handed to the main thread through the handler.
            String result = new PayTask(activity).pay(orderInfo, true);
            handler.post(() -> {
                String resultStatus = new PayResult(result).getResultStatus();
                // Only status 9000 runs onPaid. Status 8000 gets its own message without the
                // callback, and every other status, including null, counts as a failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    activity.ToastStr("支付成功");
                    onPaid.run();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    activity.ToastStr("支付结果确认中");
                } else {
                    activity.ToastStr("支付失败");
                }
            });
        }).start();
    }

    /** The Alipay order string (without sign) built from the server's payment parameters. */
    public static String getOrderInfo(AliPay aliPay) {
        String orderInfo = "partner=" + "\"" + aliPay.getPartner() + "\"";
        orderInfo += "&seller_id=" + "\"" + aliPay.getSeller_id() + "\"";
        orderInfo += "&out_trade_no=" + "\"" + aliPay.getOut_trade_no() + "\"";
        orderInfo += "&subject=" + "\"" + aliPay.getSubject() + "\"";
        orderInfo += "&body=" + "\"" + aliPay.getBody() + "\"";
        orderInfo += "&total_fee=" + "\"" + aliPay.getTotal_fee() + "\"";
        orderInfo += "&notify_url=" + "\"" + aliPay.getNotify_url() + "\"";
        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 未付款交易的超时时间
        orderInfo += "&it_b_pay=\"3m\"";
        orderInfo += "&show_url=\"m.alipay.com\"";
        return orderInfo;
    }
}
