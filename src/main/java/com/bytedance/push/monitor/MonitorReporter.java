/*
 * Sends monitor events to two sinks: a static MonitorListener set through setMonitorImpl, and the
 * PushEventMonitor taken from ServiceBus. Before sending, sendEvent adds is_new_user from the
 * runtime configuration to the category and logs the event.
 */
package com.bytedance.push.monitor;

import android.os.Looper;

import com.bytedance.push.PushRuntime;
import com.bytedance.push.interfaze.PushEventMonitor;
import com.bytedance.push.utils.LogUtils;
import com.ss.android.ug.bus.ServiceBus;

import org.json.JSONException;
import org.json.JSONObject;

class MonitorReporter {

    private static MonitorListener monitorImpl;

    static void setMonitorImpl(MonitorListener monitor) {
        monitorImpl = monitor;
    }

    static void sendEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        // A null category is replaced so that is_new_user can still be added.
        if (category == null) {
            category = new JSONObject();
        }

        try {
            category.put("is_new_user", PushRuntime.get().getConfiguration().mIsNewUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.d("Monitor", "serviceName=" + event
                + ", category=" + category
                + ", metric=" + metric
                + ", extraLog=" + extra);

        // Read once into a local so that the check and the call use the same listener.
        MonitorListener listener = monitorImpl;
        if (listener != null) {
            listener.monitorEvent(event, category, metric, extra);
        } else {
            LogUtils.e("Monitor", "monitor impl is null when send event = " + event);
        }

        PushEventMonitor monitor = ServiceBus.getService(PushEventMonitor.class);
        // The bus service gets copies, not the objects the listener received; a copy is null if
        // its source is null or cannot be parsed back.
        monitor.monitorEvent(event, copyJson(category), copyJson(metric), copyJson(extra));
    }

    private static JSONObject copyJson(JSONObject src) {
        if (src == null) {
            return null;
        }

        try {
            String srcJsonString = src.toString();
            return new JSONObject(srcJsonString);
        } catch (Throwable e) {
            return null;
        }
    }

    static Looper getMainLooper() {
        return Looper.getMainLooper();
    }
}
