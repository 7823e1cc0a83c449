// Stand-in for the AMap map SDK (a renderer, not available here): the app's source of the
// own-position fix, activated by AMap.setMyLocationEnabled(true).
package com.amap.api.maps;

import com.amap.api.location.AMapLocation;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(AMapLocation location);
    }
}
