package com.norlano.GasApp.bean;

import java.util.List;

/** One market period with its purchases: the good while it is open, the announce once it is full. */
public class CommodityPeriod {

    private UpMarketCommodity commodity;
    private Announce announce;
    private List<ButItem> butList;

    public UpMarketCommodity getCommodity() {
        return commodity;
    }

    public void setCommodity(UpMarketCommodity commodity) {
        this.commodity = commodity;
    }

    public Announce getAnnounce() {
        return announce;
    }

    public void setAnnounce(Announce announce) {
        this.announce = announce;
    }

    public List<ButItem> getButList() {
        return butList;
    }

    public void setButList(List<ButItem> butList) {
        this.butList = butList;
    }
}
