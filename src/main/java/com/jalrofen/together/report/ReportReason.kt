/*
 * One report reason with a code, detail text and an option JSON string from which action fields
 * are read on demand.
 */
package com.jalrofen.together.report

import com.jalrofen.together.util.HamletLogUtil
import org.json.JSONObject

data class ReportReason(
    val code: Int,
    val detail: String,
    val option: String
) {
    /**
     * Reads option.action.action_type; a missing object or key gives an empty string, and
     * unparseable JSON is logged and also gives an empty string.
     */
    fun getActionType(): String {
        try {
            val actionInfo = JSONObject(option).optJSONObject("action")
            return actionInfo?.optString("action_type") ?: ""
        } catch (e: Exception) {
            HamletLogUtil.eWithThrowable(ReportDefine.TAG,e.message,e)
        }
        return ""
    }

    /**
     * Reads option.action.action_params.url in the same way; for example, an option of
     * {"action":{}} yields an empty string.
     */
    fun getActionUrl(): String {
        try {
            val actionInfo = JSONObject(option).optJSONObject("action")
            val actionParam = actionInfo?.optJSONObject("action_params")
            return actionParam?.optString("url") ?: ""
        } catch (e: Exception) {
            HamletLogUtil.eWithThrowable(ReportDefine.TAG,e.message,e)
        }
        return ""
    }
}
