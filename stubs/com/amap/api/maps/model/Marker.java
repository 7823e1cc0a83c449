// Stand-in for the AMap map SDK (a renderer, not available here): a marker on the map. It keeps the
// options it was added with; showInfoWindow asks the map's InfoWindowAdapter for the window.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.function.Supplier;

public class Marker {
    private final Supplier<AMap.InfoWindowAdapter> adapterSource;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final boolean visible;
    private float rotateAngle;
    private boolean infoWindowShown;

    /**
     * Called by AMap.addMarker; adapterSource gives the map's InfoWindowAdapter at the time a window
     * is shown.
     */
    public Marker(MarkerOptions options, Supplier<AMap.InfoWindowAdapter> adapterSource) {
        this.adapterSource = adapterSource;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /**
     * Like the SDK, a marker with neither title nor snippet has no info window. Otherwise the
     * adapter's getInfoWindow is asked first, then getInfoContents.
     */
    public void showInfoWindow() {
        if (title == null && snippet == null) {
            return;
        }
        AMap.InfoWindowAdapter adapter = adapterSource.get();
        if (adapter != null && adapter.getInfoWindow(this) == null) {
            adapter.getInfoContents(this);
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
