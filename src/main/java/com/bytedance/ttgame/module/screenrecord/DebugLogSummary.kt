/*
 * Buffers debug events as JSON objects in a shared array and sends them in batches through
 * ReplayManager.monitorEvent. add builds one entry and appends it, then calls flush once the array
 * grows past the limit. flush wraps the array under "event_collection", sends it and starts a new
 * array. Both methods are @Synchronized on the object, so an append and a flush never interleave.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import org.json.JSONArray
import org.json.JSONObject

object DebugLogSummary {
    const val MONITOR_DEBUG_SUMMARY_SERVICE_NAME = "screenrecord-debug-summary"
    var hasParseSettings = false
    var eventCollections: JSONArray = JSONArray()

    //最多累计10条event就上报一次,关键字段debug_event_summary_count
    var debugEventSummaryCount: Int = 10
    @Synchronized
    fun add(
        event: String,
        status: Any,
        reason: String? = null,
        extra: String? = null,
        reasonCode: Int = 0,
        typeCode: Int? = null
    ) {
        val debugLog = JSONObject()
        try {
            debugLog.put("name", event)
            debugLog.put("status", status)
            if (reason?.isNotEmpty() == true) {
                debugLog.put("reason", reason)
            }
            if (extra?.isNotEmpty() == true) {
                debugLog.put("extra", extra)
            }
            if (reasonCode != 0) {
                debugLog.put("reasonCode", reasonCode)
            }
            if (typeCode != null) {
                debugLog.put("typeCode", typeCode)
            }
        } catch (t: Throwable) {
        }
        eventCollections.put(debugLog)
        // The limit is read from settings only once, on the first add after mSettings is non-null,
        // so later changes are ignored. A missing key or null result falls back to 10.
        if (!hasParseSettings && ScreenRecordSettings.mSettings != null) {
            debugEventSummaryCount = ScreenRecordSettings.mSettings?.optInt("debug_event_summary_count", 10)?:10
            hasParseSettings = true
        }
        // The test is strictly greater: with a limit of 10, the 11th event triggers the flush, so
        // each batch holds limit + 1 entries.
        if (eventCollections.length() > debugEventSummaryCount) {
            flush()
        }
    }

    @Synchronized
    fun flush() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_collection", eventCollections)
        } catch (t: Throwable) {
        }

        ReplayManager.monitorEvent(MONITOR_DEBUG_SUMMARY_SERVICE_NAME, null, null, jsonObject)
        eventCollections = JSONArray()
    }
}
