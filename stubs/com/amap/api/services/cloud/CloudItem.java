// Small replacement for the AMap cloud search SDK (talks to the backend replacement in
// stubs/server): one row of a cloud table as returned by a search.
package com.amap.api.services.cloud;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudItem {
    private final String id;
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    /** Metres from the search centre. */
    private final int distance;
    private final HashMap<String, String> customfield;
    private final List<CloudImage> cloudImage = new ArrayList<CloudImage>();

    CloudItem(String id, String title, String snippet, LatLonPoint latLonPoint, int distance,
              HashMap<String, String> customfield) {
        this.id = id;
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.distance = distance;
        this.customfield = customfield;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public HashMap<String, String> getCustomfield() {
        return customfield;
    }

    /** The contract with the backend replacement carries no images, so this list is empty. */
    public List<CloudImage> getCloudImage() {
        return cloudImage;
    }
}
