package com.bytedance.ttgame.core.scheduler;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Reports the scheduler's trouble to the SDK monitor: kind 0 a main-thread task that ran too
 * long, kind 1 a task a full pool rejected.
 */
class SchedulerMonitor {

    void commit(int kind, String detail, int executorType) {
        Timber.tag("GScheduler").w("kind=" + kind + ", executor=" + executorType + ", " + detail);
        ISdkMonitorLogService monitor = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        if (monitor == null) {
            return;
        }
        try {
            JSONObject category = new JSONObject();
            category.put("kind", kind);
            category.put("executor_type", executorType);
            JSONObject extra = new JSONObject();
            extra.put("detail", detail);
            monitor.monitorEvent("gsdk_scheduler", category, new JSONObject(), extra);
        } catch (Exception e) {
            Timber.tag("GScheduler").w(e);
        }
    }
}
