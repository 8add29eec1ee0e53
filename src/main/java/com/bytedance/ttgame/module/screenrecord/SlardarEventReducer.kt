/*
 * Decides whether an event should be reported, using filters built from the
 * "slardar_event_filter_config" object in ScreenRecordSettings. That config is parsed lazily into
 * a two-level map of event name to sub-event name to EventFilter. Lookups fall back to the event's
 * "_default" entry and then to a filter that always reports.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import org.json.JSONObject

object SlardarEventReducer {

    /**
     * Set only once settings exist, so a call made before settings load retries parsing on the
     * next call.
     */
    private var hasParsed = false
    private val filterMap = mutableMapOf<String, MutableMap<String, EventFilter>>()
    /**
     * Built from an empty config, so its operator is 1 and shouldReport always returns true.
     */
    private val defaultDebugEventFilter = getAsEventFilter(KEY_DEFAULT, JSONObject())
    const val KEY_DEFAULT = "_default"

    data class EventFilter(
        val subEventName: String,
        var allowStatus: List<String> = emptyList(),
        var allowReasonCode: List<String> = emptyList(),
        var allowTypeCode: List<String> = emptyList(),
        var operator: Int = 1 // 0=never; 2=any match; 3=all match; otherwise always
    ) {
        /**
         * Compares string forms, so the entry "200" matches status 200 passed as an Int or as a
         * String. Under operator 3, a list missing from the config stays empty and forces false.
         */
        fun shouldReport(status: Any, reasonCode: Int, typeCode: Int): Boolean {
            return when (operator) {
                0 -> false
                3 -> allowStatus.contains(status.toString())
                    .and(allowTypeCode.contains(typeCode.toString()))
                    .and(allowReasonCode.contains(reasonCode.toString()))
                2 -> allowStatus.contains(status.toString())
                    .or(allowTypeCode.contains(typeCode.toString()))
                    .or(allowReasonCode.contains(reasonCode.toString()))
                else -> true
            }
        }
    }

    private fun getAsEventFilter(name: String, targetEventConfig: JSONObject): EventFilter {
        var allowStatus = emptyList<String>()
        var allowReasonCode = emptyList<String>()
        var allowTypeCode = emptyList<String>()
        var operator = 1
        try {
            var any = false
            if (targetEventConfig.has("allow_status")) {
                // Split on commas without trimming, so "1,2" gives ["1","2"] but "1, 2" gives
                // ["1"," 2"].
                allowStatus = targetEventConfig.optString("allow_status", "").split(",")
                any = true
            }
            if (targetEventConfig.has("allow_type_code")) {
                allowTypeCode = targetEventConfig.optString("allow_type_code", "").split(",")
                any = true
            }
            if (targetEventConfig.has("allow_reason_code")) {
                allowReasonCode = targetEventConfig.optString("allow_reason_code", "").split(",")
                any = true
            }
            // An explicit "operator" wins; otherwise any allow key gives 2, e.g.
            // {"allow_status":"1,2"} reports only status 1 or 2, and no keys gives 1.
            operator = targetEventConfig.optInt("operator", if (any) 2 else 1)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return EventFilter(name, allowStatus, allowReasonCode, allowTypeCode, operator)
    }

    private fun parseSettings() {
        if (hasParsed) {
            return
        }
        if (ScreenRecordSettings.mSettings == null) {
            return
        }
        hasParsed = true
        val config = ScreenRecordSettings.mSettings?.optJSONObject("slardar_event_filter_config")
        config?.keys()?.forEach { eventName ->
            val eventConfig = config.optJSONObject(eventName)
            eventConfig?.keys()?.forEach { subEventName ->
                val targetEventConfig = eventConfig.getJSONObject(subEventName) ?: JSONObject()
                val eventFilter = getAsEventFilter(subEventName, targetEventConfig)
                var secondLevelMap = filterMap[eventName]
                // Creates the sub-event map the first time an event name appears, keeping earlier
                // sub-events of that event.
                secondLevelMap = secondLevelMap ?: mutableMapOf()
                secondLevelMap[subEventName] = eventFilter
                filterMap[eventName] = secondLevelMap
            }
        }
    }

    fun getEventFilter(event: String, subEvent: String): EventFilter {
        parseSettings()
        // Tries the exact sub-event first, then the event's "_default" entry, then
        // defaultDebugEventFilter.
        return filterMap[event]?.get(subEvent) ?: (filterMap[event]?.get(KEY_DEFAULT) ?: defaultDebugEventFilter)

    }

}
