/*
 * UG bus module that reports user activity, method status and duration, named events with JSON
 * category, metric and extra, and unexpected throwables.
 */
package com.bytedance.push.interfaze;

import com.ss.android.ug.bus.UgBusModule;

import org.json.JSONObject;

public interface PushEventMonitor extends UgBusModule {

    void onUserActive();

    void monitorStatusAndDuration(String method, int status, JSONObject category, JSONObject metric);

    void monitorEvent(String eventName, JSONObject category, JSONObject metric, JSONObject extra);


    void ensureNotReachHere(Throwable e);
}
