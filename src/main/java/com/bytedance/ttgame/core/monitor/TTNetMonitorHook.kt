package com.bytedance.ttgame.core.monitor

import android.content.Context
import com.bytedance.ttnet.TTNetInit
import org.json.JSONObject

/**
 * Given to the network library at its init: passes each request's outcome to the APM monitor
 * (MonitorManager, started by the core's init), failures as API errors and successes as SLA records,
 * each with its duration, send time, URL and status. The monitors' own uploads are left out: each
 * report would be uploaded at once, and that upload reported again.
 */
class TTNetMonitorHook(private val context: Context) : TTNetInit.MonitorHook {

    override fun monitorApiError(beginTime: Long, endTime: Long, url: String, traceCode: String, status: Int, extra: JSONObject?) {
        if (isMonitorUpload(url)) return
        MonitorManager.monitorApiError(endTime - beginTime, beginTime, url, null, traceCode, status, extra)
    }

    override fun monitorSLA(beginTime: Long, endTime: Long, url: String, traceCode: String, status: Int, extra: JSONObject?) {
        if (isMonitorUpload(url)) return
        MonitorManager.monitorSLA(endTime - beginTime, beginTime, url, null, traceCode, status, extra ?: JSONObject())
    }

    private fun isMonitorUpload(url: String) = url.contains("/monitor/collect/")
}
