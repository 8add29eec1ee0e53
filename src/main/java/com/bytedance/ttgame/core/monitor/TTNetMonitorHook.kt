package com.bytedance.ttgame.core.monitor

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttnet.TTNetInit
import org.json.JSONObject

/**
 * Given to the network library at its init: passes each request's outcome to the SDK monitor,
 * failures as API errors and successes as SLA records. The monitors' own uploads are left out: each
 * report would be uploaded at once, and that upload reported again.
 */
class TTNetMonitorHook(private val context: Context) : TTNetInit.MonitorHook {

    override fun monitorApiError(beginTime: Long, endTime: Long, url: String, traceCode: String, status: Int, extra: JSONObject?) {
        if (isMonitorUpload(url)) return
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorApiError(beginTime, endTime, "api_error", url, traceCode, status, extra)
    }

    override fun monitorSLA(beginTime: Long, endTime: Long, url: String, traceCode: String, status: Int, extra: JSONObject?) {
        if (isMonitorUpload(url)) return
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorSLA(beginTime, endTime, "api_all", url, traceCode, status, extra ?: JSONObject())
    }

    private fun isMonitorUpload(url: String) = url.contains("/monitor/collect/")
}
