package com.bytedance.im.core.report;

import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.request.RequestItem;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Monitoring events of the IM core (network durations, errors, counters). This client keeps no
 * monitoring service of its own, so events go to the IM log.
 */
public final class IMReporter {
    private IMReporter() {
    }

    public static void reportEvent(String event, JSONObject metrics, JSONObject category) {
        IMLog.debug("report " + event + " metrics=" + metrics + " category=" + category);
    }

    public static void reportHttpSuccess(long duration, long startTime, String url, String extra, String detail,
                                         int status, Map<String, String> params) {
        IMLog.debug("report http ok " + url + " duration=" + duration + " status=" + status);
    }

    public static void reportHttpError(long duration, long startTime, String url, String extra, String detail,
                                       int status, Map<String, String> params) {
        IMLog.warn("report http error " + url + " duration=" + duration + " status=" + status + " " + detail);
    }

    public static void reportCount(String name, String key, float value) {
        IMLog.debug("report count " + name + " " + key + "=" + value);
    }

    public static void report(Throwable t) {
        IMLog.error("report exception", t);
    }

    public static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static ReportBuilder createReport(RequestItem item, boolean success) {
        return new ReportBuilder("im_request")
                .putParam("cmd", item == null ? null : item.getCmd())
                .putParam("success", success ? 1 : 0)
                .putParam("code", item == null ? 0 : item.getStatusCode());
    }
}
