package com.bytedance.im.core.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type values as NetworkType numbers them: 0 unknown, 1 wifi, 2 to 4 mobile 2G to 4G.
 */
public final class PageType {
    private PageType() {
    }

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                default:
                    return 3;
            }
        } catch (Throwable t) {
            return 0;
        }
    }
}
