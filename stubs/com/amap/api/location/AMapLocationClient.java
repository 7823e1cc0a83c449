// Stand-in for the AMap location SDK (a device, not available here): each startLocation() delivers
// one fix, taken from the system properties gasapp.location ("lat,lng", default "30.6570,104.0660";
// the literal "none" gives a failed fix with error code 12) and gasapp.city (default "成都市"), to the
// listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    static final String DEFAULT_LOCATION = "30.6570,104.0660";
    static final String DEFAULT_CITY = "成都市";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Posts one fix to the main looper; a fix still pending from an earlier start is replaced.
     */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        handler.removeCallbacks(deliver);
        listener = null;
    }

    private static AMapLocation currentFix() {
        String setting = System.getProperty("gasapp.location", DEFAULT_LOCATION).trim();
        if ("none".equals(setting)) {
            return new AMapLocation(0, 0, "", 12, "缺少定位权限");
        }
        double[] latLng = parse(setting);
        if (latLng == null) {
            latLng = parse(DEFAULT_LOCATION);
        }
        String city = System.getProperty("gasapp.city", DEFAULT_CITY);
        return new AMapLocation(latLng[0], latLng[1], city, 0, "success");
    }

    private static double[] parse(String setting) {
        String[] parts = setting.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
