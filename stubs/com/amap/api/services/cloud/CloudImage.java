// Small replacement for the AMap cloud search SDK (talks to the backend replacement in
// stubs/server): an image of a cloud item.
package com.amap.api.services.cloud;

public class CloudImage {
    private final String url;

    CloudImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
