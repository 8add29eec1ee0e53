package com.bytedance.framwork.core.sdkmonitor;

import com.bytedance.apm.report.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The monitor of one SDK (its own app id, header, settings and report URLs), kept apart from the
 * host app's. Reports made before its init wait for it.
 */
public class SDKMonitor {
    /** Values worked out anew for each batch. */
    public interface c {
        Map<String, String> getCommonParams();

        String getSessionId();
    }

    final EventReporter reporter = new EventReporter();

    SDKMonitor(String aid) {
        reporter.putHeader("aid", aid);
        reporter.putHeader("os", "Android");
    }

    public boolean getLogTypeSwitch(String logType) {
        return reporter.isAllowed("log_type", logType);
    }

    private void report(String logType, String switchGroup, String name, Object... keyValues) {
        if (!reporter.isAllowed(switchGroup, name)) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("log_type", logType);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                event.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        reporter.report(event);
    }

    public void monitorCommonLog(String logType, JSONObject log) {
        if (logType == null || !reporter.isAllowed("log_type", logType)) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("log_type", logType);
            if (log != null) {
                for (Iterator<String> keys = log.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, log.opt(key));
                }
            }
        } catch (JSONException ignored) {
        }
        reporter.report(event);
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        report("service_monitor", "service", serviceName, "service", serviceName, "category", category, "metric", metric, "extra", extra);
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject category, JSONObject metric) {
        report("service_monitor", "service", serviceName, "service", serviceName, "status", status, "category", category, "metric", metric);
    }

    public void monitorSLA(long startTime, long endTime, String url, String fetchMode, String sdkVersion, int status, JSONObject extJson) {
        report("sdk_sla", "log_type", "sdk_sla", "start_time", startTime, "end_time", endTime, "uri", url,
                "fetch_mode", fetchMode, "sdk_version", sdkVersion, "status", status, "extra", extJson);
    }

    public void monitorApiError(long beginTime, long cacheTime, String url, String sdkVersion, String retCode, int resultCode, JSONObject extJson) {
        report("api_error", "log_type", "api_error", "begin_time", beginTime, "cache_time", cacheTime, "uri", url,
                "sdk_version", sdkVersion, "ret_code", retCode, "status", resultCode, "extra", extJson);
    }
}
