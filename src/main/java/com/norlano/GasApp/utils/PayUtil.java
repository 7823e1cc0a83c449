package com.norlano.GasApp.utils;

import com.norlano.GasApp.bean.AliPay;

/** Alipay helpers. */
public class PayUtil {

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
