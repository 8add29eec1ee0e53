package com.bytedance.apm;

import com.bytedance.apm.alog.LogUploadCallback;
import com.bytedance.apm.alog.LogFlushCallback;
import com.bytedance.apm.internal.ApmDelegate;
import com.bytedance.apm.sampler.SamplerSwitchProvider;
import com.bytedance.apm.samplers.SamplerSwitches;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The monitor's reports: request outcomes (SLA, API errors), common logs, timers, status rates,
 * service events, and log-file uploads. Each goes out when the settings let its log type or
 * service through.
 */
public final class ApmMonitor {
    private static final SamplerSwitches SWITCHES = new SamplerSwitchProvider();

    private ApmMonitor() {
    }

    private static void report(JSONObject event) {
        ApmDelegate.getInstance().getReporter().report(event);
    }

    private static JSONObject event(String logType, Object... keyValues) {
        JSONObject event = new JSONObject();
        try {
            event.put("log_type", logType);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                event.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return event;
    }

    private static void request(String logType, long duration, long sendTime, String url, String ip,
                                String traceCode, int status, JSONObject extJson) {
        if (SWITCHES.getLogTypeSwitch(logType)) {
            report(event(logType, "duration", duration, "send_time", sendTime, "uri", url, "ip", ip,
                    "trace_code", traceCode, "status", status, "extra", extJson));
        }
    }

    public static void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extJson) {
        request("api_all", duration, sendTime, url, ip, traceCode, status, extJson);
    }

    public static void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extJson) {
        request("api_error", duration, sendTime, url, ip, traceCode, status, extJson);
    }

    /** A log of its own type, its fields at the top level. */
    public static void monitorCommonLog(String type, JSONObject log) {
        if (type == null || !SWITCHES.getLogTypeSwitch(type)) {
            return;
        }
        JSONObject event = event(type);
        if (log != null) {
            for (Iterator<String> keys = log.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    event.put(key, log.opt(key));
                } catch (JSONException ignored) {
                }
            }
        }
        report(event);
    }

    public static void monitorDirectOnTimer(String type, String key, float value) {
        if (SWITCHES.getServiceSwitch(type)) {
            report(event("timer", "service", type, "key", key, "value", (double) value));
        }
    }

    public static void monitorStatusRate(String type, int status, JSONObject extJson) {
        if (SWITCHES.getServiceSwitch(type)) {
            report(event("service_monitor", "service", type, "status", status, "extra_values", extJson));
        }
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        if (SWITCHES.getServiceSwitch(serviceName)) {
            report(event("service_monitor", "service", serviceName, "category", category, "metric", metric, "extra", extra));
        }
    }

    /**
     * Uploads the log files in logDir written between the two times (epoch seconds) under the
     * scene name, flushing first.
     */
    public static void activeUploadAlog(String logDir, long startTime, long endTime, String scene, LogFlushCallback flushCallback, LogUploadCallback callback) {
        com.bytedance.apm.alog.AlogUploader.tryUploadAlog(logDir, startTime, endTime, scene, flushCallback, callback);
    }
}
