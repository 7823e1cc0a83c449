/*
 * Wraps a list of VoucherDiscount under the name data. The getter returns the stored list itself,
 * which is null until set.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class VoucherDiscountBean {

    private List<VoucherDiscount> data;

    public List<VoucherDiscount> getData() {
        return data;
    }

    public void setData(List<VoucherDiscount> data) {
        this.data = data;
    }
}
