/*
 * Pairs a company id with two double-valued properties, dieselPerfer and gasPerfer, exposed
 * through plain getters and setters.
 */
package com.norlano.GasApp.bean;

public class CompanyClient {

    private String companyId;
    /**
     * Both doubles read 0.0 when never set, so an unset value cannot be told apart from an
     * explicit zero.
     */
    private double dieselPerfer;
    private double gasPerfer;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public double getDieselPerfer() {
        return dieselPerfer;
    }

    public void setDieselPerfer(double dieselPerfer) {
        this.dieselPerfer = dieselPerfer;
    }

    public double getGasPerfer() {
        return gasPerfer;
    }

    public void setGasPerfer(double gasPerfer) {
        this.gasPerfer = gasPerfer;
    }
}
