// Stand-in for the analytics (AppLog) library: the v3 event entry.
package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
