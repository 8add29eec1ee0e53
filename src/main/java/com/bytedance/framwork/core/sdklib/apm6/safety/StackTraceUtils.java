package com.bytedance.framwork.core.sdklib.apm6.safety;

import android.util.Log;

import com.bytedance.apm.ApmMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an error the SDK library logged to the monitor, as a "safety_error" log.
 */
final class StackTraceUtils {
    private StackTraceUtils() {
    }

    static void reportError(String tag, String msg, Throwable tr) {
        JSONObject log = new JSONObject();
        try {
            log.put("tag", tag);
            log.put("message", msg);
            log.put("stack", tr == null ? "" : Log.getStackTraceString(new SafetyException(msg, tr)));
        } catch (JSONException ignored) {
        }
        ApmMonitor.monitorCommonLog("safety_error", log);
    }
}
