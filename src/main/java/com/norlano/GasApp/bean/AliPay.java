/*
 * Carries an Alipay order's parameters as eight private string fields with plain getters and
 * setters; nothing here builds, signs or checks them.
 */
package com.norlano.GasApp.bean;

public class AliPay {

    /**
     * Field names are in snake_case, unlike the other beans; a mapper that binds by field name
     * uses these exact spellings, so renaming a field changes its key.
     */
    private String body;
    private String notify_url;
    private String out_trade_no;
    private String partner;
    private String seller_id;
    /**
     * Stored as given; no method here computes or verifies it.
     */
    private String sign;
    private String subject;
    /**
     * A string, not a number, so the amount is kept exactly as given, with no rounding or
     * formatting here.
     */
    private String total_fee;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }
}
