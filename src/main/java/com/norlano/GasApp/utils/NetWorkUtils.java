/*
 * Classifies the device's active connection from ConnectivityManager's NetworkInfo as none,
 * Wi-Fi-like, or a mobile generation. isConnected checks the connection state and the transport
 * type, and hands mobile connections to mobileType, which maps the TelephonyManager subtype to 2G,
 * 3G or 4G.
 */
package com.norlano.GasApp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Tells which kind of network the device is on. */
public class NetWorkUtils {

    /**
     * NET_UNKNOWN covers both a transport other than Wi-Fi, Ethernet or mobile and a mobile
     * subtype that is not in the listed cases.
     */
    public enum NetType {
        NET_NO, NET_WIFI, NET_2G, NET_3G, NET_4G, NET_UNKNOWN
    }

    /** The current network: none, Wi-Fi (or Ethernet), 2G/3G/4G mobile, or unknown. */
    @SuppressWarnings("deprecation")
    public static NetType isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the result is
        // NET_NO rather than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NET_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            // Ethernet falls through and is reported as NET_WIFI, so callers cannot tell the two
            // apart.
            case ConnectivityManager.TYPE_ETHERNET:
                return NetType.NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info.getSubtype());
            default:
                return NetType.NET_UNKNOWN;
        }
    }

    private static NetType mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetType.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            // 5G NR and IWLAN have no value of their own in NetType and count as NET_4G.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.NET_4G;
            default:
                return NetType.NET_UNKNOWN;
        }
    }
}
