package com.norlano.GasApp.bean;

import java.io.Serializable;

public class PayWay implements Serializable {

    /**
     * The field and its accessors keep the paySwcith spelling of the server's JSON key.
     */
    private String paySwcith;

    public String getPaySwcith() {
        return paySwcith;
    }

    public void setPaySwcith(String paySwcith) {
        this.paySwcith = paySwcith;
    }
}
