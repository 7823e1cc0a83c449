// Stand-in for the AMap map SDK (a renderer, not available here): keeps camera, markers and
// listeners so the app's code runs. Camera changes apply at once and are reported to the
// OnCameraChangeListener (onCameraChange, then onCameraChangeFinish); setMyLocationEnabled(true)
// activates the LocationSource. Nothing is drawn, so taps and touches never originate here.
package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The SDK's default camera: Beijing at zoom 10. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private AMapLocation myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Fixes from the active source are only kept in this field; nothing is drawn
                    // for them and the camera does not move to them, unlike AMap, which shows them
                    // as the my-location marker.
                    myLocation = location;
                }
            };
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapTouchListener onMapTouchListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, () -> infoWindowAdapter);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker; open info windows close with them. */
    public void clear() {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        markers.clear();
    }

    /** The markers currently on the map, in the order they were added (for tests). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** No animation here: the change applies at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    private void applyCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
            onCameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The style is only stored and never read here, so it changes nothing, unlike AMap, which
     * draws the my-location marker with it.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    /**
     * The type is only stored and never read here, so the camera never reacts to location fixes as
     * AMap does for its location types.
     */
    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && sourceActive) {
            locationSource.deactivate();
            sourceActive = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    private void updateLocationSource() {
        if (locationSource == null) {
            return;
        }
        if (myLocationEnabled && !sourceActive) {
            sourceActive = true;
            locationSource.activate(myLocationListener);
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.onMapTouchListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }
}
