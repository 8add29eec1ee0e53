package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.screenrecord.lib.common.IMonitor
import org.json.JSONObject

/**
 * Sends the replay module's monitoring events to the SDK monitor, when one is registered.
 */
class MonitorCallback : IMonitor {
    override fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?) {
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorEvent(serviceName, category, metric, logExtr)
    }
}
