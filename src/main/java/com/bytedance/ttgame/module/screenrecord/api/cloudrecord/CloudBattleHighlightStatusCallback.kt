/*
 * Callback interface receiving an error and a JSON status map.
 */
package com.bytedance.ttgame.module.screenrecord.api.cloudrecord

import org.json.JSONObject

interface CloudBattleHighlightStatusCallback {
    fun onResult(gsdkError: CloudRecordError, statusMap: JSONObject)
}
