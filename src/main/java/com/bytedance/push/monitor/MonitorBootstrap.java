package com.bytedance.push.monitor;

import android.os.SystemClock;

import com.bytedance.push.configuration.PushBaseConfig;

import org.json.JSONObject;

/**
 * The push start-up as the monitor sees it: init reports the region (i18n) the push starts in,
 * start reports how long after init the push started.
 */
class MonitorBootstrap {
    private static long initTime;

    static void init(PushBaseConfig pushConfig) {
        initTime = SystemClock.elapsedRealtime();
        MonitorStats.send("push_monitor_init", MonitorStats.json("i18n", pushConfig.isI18n()), null);
    }

    static void start() {
        JSONObject metric = MonitorStats.json("duration", SystemClock.elapsedRealtime() - initTime);
        MonitorReporter.sendEvent("push_monitor_start", null, metric, null);
    }
}
