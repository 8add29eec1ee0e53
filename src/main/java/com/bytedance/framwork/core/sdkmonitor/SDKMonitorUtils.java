package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import com.bytedance.apm.report.EventReporter;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK monitors by SDK app id: URLs first, then init starts one with its common parameters.
 */
public final class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> MONITORS = new ConcurrentHashMap<>();

    private SDKMonitorUtils() {
    }

    public static synchronized SDKMonitor getInstance(String aid) {
        SDKMonitor monitor = MONITORS.get(aid);
        if (monitor == null) {
            monitor = new SDKMonitor(aid);
            MONITORS.put(aid, monitor);
        }
        return monitor;
    }

    public static void setConfigUrl(String aid, List<String> urls) {
        getInstance(aid).reporter.setConfigUrls(urls);
    }

    public static void setDefaultReportUrl(String aid, List<String> urls) {
        getInstance(aid).reporter.setReportUrls(urls);
    }

    public static void initMonitor(Context context, String aid, JSONObject commonParams, final SDKMonitor.c callback) {
        SDKMonitor monitor = getInstance(aid);
        monitor.reporter.putHeader(commonParams);
        monitor.reporter.putHeader("package", context.getPackageName());
        if (callback != null) {
            monitor.reporter.setDynamicHeader(new EventReporter.DynamicHeader() {
                @Override
                public Map<String, String> getCommonParams() {
                    return callback.getCommonParams();
                }

                @Override
                public String getSessionId() {
                    return callback.getSessionId();
                }
            });
        }
        monitor.reporter.start();
    }
}
