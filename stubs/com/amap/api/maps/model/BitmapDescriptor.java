// Stand-in for the AMap map SDK (a renderer, not available here): a marker icon; it only remembers
// where it came from (a drawable id or a bitmap) and draws nothing.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
