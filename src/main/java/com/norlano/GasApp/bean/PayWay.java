package com.norlano.GasApp.bean;

import java.io.Serializable;

public class PayWay implements Serializable {

    /**
     * The accessors follow the paySwcith spelling; rename all three together.
     */
    private String paySwcith;

    public String getPaySwcith() {
        return paySwcith;
    }

    public void setPaySwcith(String paySwcith) {
        this.paySwcith = paySwcith;
    }
}
