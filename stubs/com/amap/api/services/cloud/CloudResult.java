// Small replacement for the AMap cloud search SDK (talks to the backend replacement in
// stubs/server): one page of search results plus the total number of matches.
package com.amap.api.services.cloud;

import java.util.ArrayList;

public class CloudResult {
    private final int totalCount;
    private final ArrayList<CloudItem> clouds;

    CloudResult(int totalCount, ArrayList<CloudItem> clouds) {
        this.totalCount = totalCount;
        this.clouds = clouds;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<CloudItem> getClouds() {
        return clouds;
    }
}
