/*
 * Holds two stations, a company one and a home one, each kept as an id, a name and an address,
 * plus an id of its own for the record. Every field is a private string with a plain getter and
 * setter and no logic.
 */
package com.norlano.GasApp.bean;

public class AlwaysGoStation {

    /**
     * The company group and the home group are independent: either can stay null while the other
     * is set, since nothing here ties them together.
     */
    private String companyStationId;
    private String companyStationName;
    private String homeStationId;
    private String homeStationName;
    private String companyStationAddress;
    private String homeStationAddress;
    /**
     * A field apart from both station ids; setting it never changes them.
     */
    private String id;

    public String getCompanyStationId() {
        return companyStationId;
    }

    public void setCompanyStationId(String companyStationId) {
        this.companyStationId = companyStationId;
    }

    public String getCompanyStationName() {
        return companyStationName;
    }

    public void setCompanyStationName(String companyStationName) {
        this.companyStationName = companyStationName;
    }

    public String getHomeStationId() {
        return homeStationId;
    }

    public void setHomeStationId(String homeStationId) {
        this.homeStationId = homeStationId;
    }

    public String getHomeStationName() {
        return homeStationName;
    }

    public void setHomeStationName(String homeStationName) {
        this.homeStationName = homeStationName;
    }

    public String getCompanyStationAddress() {
        return companyStationAddress;
    }

    public void setCompanyStationAddress(String companyStationAddress) {
        this.companyStationAddress = companyStationAddress;
    }

    public String getHomeStationAddress() {
        return homeStationAddress;
    }

    public void setHomeStationAddress(String homeStationAddress) {
        this.homeStationAddress = homeStationAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
