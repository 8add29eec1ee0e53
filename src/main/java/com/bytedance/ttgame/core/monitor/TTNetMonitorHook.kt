package com.bytedance.ttgame.core.monitor

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

/**
 * Given to the network library at its init: passes each request's outcome to the SDK monitor,
 * failures as API errors and successes as SLA records.
 */
class TTNetMonitorHook(private val context: Context) {

    fun monitorApiError(beginTime: Long, endTime: Long, url: String, traceCode: String, status: Int, extra: JSONObject?) {
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorApiError(beginTime, endTime, "api_error", url, traceCode, status, extra)
    }

    fun monitorSLA(beginTime: Long, endTime: Long, url: String, traceCode: String, status: Int, extra: JSONObject?) {
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorSLA(beginTime, endTime, "api_all", url, traceCode, status, extra ?: JSONObject())
    }
}
