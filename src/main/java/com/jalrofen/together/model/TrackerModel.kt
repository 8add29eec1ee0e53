/*
 * Pairs an event name with its params JSON string and reads position_content out of those params
 * each time it is accessed.
 */
package com.jalrofen.together.model

import com.jalrofen.together.util.HamletLogUtil
import org.json.JSONObject

/**
 * 上报事件模型
 *
 * @property event 事件
 * @property params 参数（JSON 字符串）
 */
data class TrackerModel(val event: String, val params: String) {

    /** params 中的 position_content，解析失败时为空字符串 */
    val reportContent: String
        get() {
            return try {
                // Params are parsed again on every read, and a missing key gives an empty string.
                JSONObject(params).optString("position_content", "")
            } catch (e: Exception) {
                e.printStackTrace()
                HamletLogUtil.e("TrackerModel", "getReportContent fail ${Unit}")
                // Malformed params also give an empty string, after the stack trace is printed and
                // an error is logged.
                return ""
            }
        }

}
