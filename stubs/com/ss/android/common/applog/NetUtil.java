// Stand-in for the analytics (AppLog) library: the common request parameters (device and app).
package com.ss.android.common.applog;

import java.util.Map;

public class NetUtil {

    public static void putCommonParams(Map<String, String> params, boolean isApi) {
        if (params != null) {
            AppLog.fillCommonParams(params);
        }
    }
}
