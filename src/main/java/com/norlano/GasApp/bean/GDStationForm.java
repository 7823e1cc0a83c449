/*
 * Combines a company station and a home station, each with id, name and address strings, plus an
 * id and a nested Pm holding a page of GDStation entries and a total page count.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class GDStationForm {

    /**
     * Each station group is three independent strings; nothing keeps an id matched with its name
     * or address, so changing a station means setting all three fields.
     */
    private String companyStationAddress;
    private String companyStationId;
    private String companyStationName;
    private String homeStationAddress;
    private String homeStationId;
    private String homeStationName;
    private String id;
    /**
     * pm is null until setPm is called, so getPm().getData() throws NullPointerException on a form
     * that never received one.
     */
    private Pm pm;

    public String getCompanyStationAddress() {
        return companyStationAddress;
    }

    public void setCompanyStationAddress(String companyStationAddress) {
        this.companyStationAddress = companyStationAddress;
    }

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

    public String getHomeStationAddress() {
        return homeStationAddress;
    }

    public void setHomeStationAddress(String homeStationAddress) {
        this.homeStationAddress = homeStationAddress;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Pm getPm() {
        return pm;
    }

    public void setPm(Pm pm) {
        this.pm = pm;
    }

    /**
     * Declared static, so a Pm can be created without an enclosing GDStationForm; its list is kept
     * as given and totalPages reads 0 until set.
     */
    public static class Pm {

        private List<GDStation> data;
        private int totalPages;

        public List<GDStation> getData() {
            return data;
        }

        public void setData(List<GDStation> data) {
            this.data = data;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }
    }
}
