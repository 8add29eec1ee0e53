// Stand-in for the analytics (AppLog) library: the entry that starts AppLog and reads the device ids.
package com.ss.android.common.applog;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class TeaAgent {

    public static void init(TeaConfig config) {
        AppLog.init(config);
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    /** Puts the ids the push and monitor services identify the device by. */
    public static void getSSIDs(Map<String, String> map) {
        if (map == null) {
            return;
        }
        String did = AppLog.getServerDeviceId();
        String iid = AppLog.getInstallId();
        if (!TextUtils.isEmpty(did)) {
            map.put("device_id", did);
        }
        if (!TextUtils.isEmpty(iid)) {
            map.put("install_id", iid);
        }
        if (!TextUtils.isEmpty(AppLog.getUserId())) {
            map.put("user_id", AppLog.getUserId());
        }
    }

    public static void tryWaitDeviceInit() {
        AppLog.tryWaitDeviceInit();
    }

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        AppLog.onEvent(context, category, tag, label, value, extValue, extJson);
    }
}
