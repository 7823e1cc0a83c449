/*
 * Pairs a switch value, kept as a string, with the list of bank cards; the list stays null when
 * absent, so check it before iterating.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class BankCardControl {

    private String functionPaySwcith;
    private List<BankCard> listUserPay;

    public String getFunctionPaySwcith() {
        return functionPaySwcith;
    }

    public void setFunctionPaySwcith(String functionPaySwcith) {
        this.functionPaySwcith = functionPaySwcith;
    }

    public List<BankCard> getListUserPay() {
        return listUserPay;
    }

    public void setListUserPay(List<BankCard> listUserPay) {
        this.listUserPay = listUserPay;
    }
}
