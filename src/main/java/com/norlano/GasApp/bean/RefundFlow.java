/*
 * Holds a Detail (a payMoney amount and a schedule String) plus a list of refundStatus Strings.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class RefundFlow {

    private Detail detail;
    /**
     * The list is kept as given, not copied, and its order is whatever the caller supplied.
     */
    private List<String> refundStatus;

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public List<String> getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(List<String> refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * Being static nested, Detail can be built on its own; payMoney is a double that reads 0.0
     * until set.
     */
    public static class Detail {

        private double payMoney;
        private String schedule;

        public double getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(double payMoney) {
            this.payMoney = payMoney;
        }

        public String getSchedule() {
            return schedule;
        }

        public void setSchedule(String schedule) {
            this.schedule = schedule;
        }
    }
}
