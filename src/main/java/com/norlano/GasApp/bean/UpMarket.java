/*
 * Groups an announcement list, a Pm page of UpMarketCommodity items with its totalPages, and a
 * serverTime long.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class UpMarket {

    private List<Announce> announceList;
    private Pm pm;
    /**
     * Being a long, it holds values past the int range. Its unit is not fixed by this class, and
     * it reads 0 until set.
     */
    private long serverTime;

    public List<Announce> getAnnounceList() {
        return announceList;
    }

    public void setAnnounceList(List<Announce> announceList) {
        this.announceList = announceList;
    }

    public Pm getPm() {
        return pm;
    }

    public void setPm(Pm pm) {
        this.pm = pm;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Static nested page holder; setData keeps the given list itself rather than a copy.
     */
    public static class Pm {

        private List<UpMarketCommodity> data;
        private int totalPages;

        public List<UpMarketCommodity> getData() {
            return data;
        }

        public void setData(List<UpMarketCommodity> data) {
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
