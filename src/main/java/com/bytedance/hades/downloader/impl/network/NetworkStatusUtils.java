package com.bytedance.hades.downloader.impl.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network type as the engine takes it: '0' none, '1' Wi-Fi, '2' mobile, '3' other.
 */
public class NetworkStatusUtils {
    public static final char NONE = '0';
    public static final char WIFI = '1';
    public static final char MOBILE = '2';
    public static final char OTHER = '3';

    public static char getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NONE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return MOBILE;
                default:
                    return OTHER;
            }
        } catch (Throwable e) {
            return NONE;
        }
    }
}
