package com.bytedance.ttgame.module.monitor.impl

import android.content.Context
import android.os.BatteryManager
import android.os.SystemClock
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.monitor.api.IMonitorService
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Measures the launch (startTrace..endTrace) and the spans within it, counts threads and samples
 * the battery current, reporting each through the SDK monitor.
 */
class MonitorService : IMonitorService {
    @Volatile
    private var traceStart = 0L
    private val spans = ConcurrentHashMap<String, Long>()
    private val spanDurations = ConcurrentHashMap<String, Long>()
    private val currentSamples = ConcurrentHashMap<String, Long>()

    override fun startTrace() {
        traceStart = SystemClock.elapsedRealtime()
        spans.clear()
        spanDurations.clear()
    }

    override fun endTrace(launchTag: String, endActivityName: String, maxTimeMs: Long) {
        val start = traceStart
        if (start == 0L) {
            return
        }
        traceStart = 0L
        val duration = SystemClock.elapsedRealtime() - start
        if (maxTimeMs in 1 until duration) {
            return
        }
        val metric = JSONObject().put("duration", duration)
        spanDurations.forEach { (name, value) -> metric.put(name, value) }
        report("launch_trace", JSONObject().put("launch_tag", launchTag).put("end_activity", endActivityName), metric)
    }

    override fun cancelTrace() {
        traceStart = 0L
        spans.clear()
        spanDurations.clear()
    }

    override fun startSpan(moduleName: String, taskName: String) {
        spans["$moduleName#$taskName"] = SystemClock.elapsedRealtime()
    }

    override fun endSpan(moduleName: String, taskName: String) {
        val start = spans.remove("$moduleName#$taskName") ?: return
        spanDurations["$moduleName#$taskName"] = SystemClock.elapsedRealtime() - start
    }

    override fun reportThreadCount(scene: String) {
        report("thread_count", JSONObject().put("scene", scene), JSONObject().put("count", Thread.activeCount()))
    }

    override fun startCollectCurrent(scene: String) {
        currentSamples[scene] = currentNow() ?: return
    }

    override fun stopCollectCurrent(scene: String) {
        val start = currentSamples.remove(scene) ?: return
        val end = currentNow() ?: return
        report("battery_current", JSONObject().put("scene", scene),
            JSONObject().put("current_ua", (start + end) / 2))
    }

    private fun currentNow(): Long? {
        val context = ModuleManager.getAppContext() ?: return null
        val battery = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager ?: return null
        return battery.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
    }

    private fun report(event: String, category: JSONObject, metric: JSONObject) {
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.monitorEvent(event, category, metric, JSONObject())
    }
}
