/*
 * Carries a single consumeId String, which reads null until setConsumeId is called.
 */
package com.norlano.GasApp.bean;

public class NewOrder {

    private String consumeId;

    public String getConsumeId() {
        return consumeId;
    }

    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }
}
