// Stand-in for the AMap navigation SDK (not available here): a navigation waypoint, parcelable so
// it can travel in an Intent's extras.
package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NaviLatLng implements Parcelable {
    /**
     * Final and without setters in this stub, unlike the SDK's NaviLatLng, which also offers
     * setLatitude and setLongitude.
     */
    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Parcelable.Creator<NaviLatLng> CREATOR = new Parcelable.Creator<NaviLatLng>() {
        @Override
        public NaviLatLng createFromParcel(Parcel source) {
            return new NaviLatLng(source.readDouble(), source.readDouble());
        }

        @Override
        public NaviLatLng[] newArray(int size) {
            return new NaviLatLng[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NaviLatLng)) {
            return false;
        }
        NaviLatLng other = (NaviLatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }
}
