/*
 * Wraps an optional caller callback around the region ping request. It logs each outcome and, on
 * success, passes any non-null payload to ServerPingManager.parsePings. It then forwards the
 * unchanged arguments, so the caller sees the updated server choice.
 */
package com.jalrofen.together.net

import com.jalrofen.together.util.HamletLogUtil
import org.json.JSONObject

class PingRegionCallback(private val callback: ResultCallback<JSONObject>?) : ResultCallback<JSONObject> {
    override fun onFailure(data: JSONObject?, code: Int, message: String) {
        HamletLogUtil.e(ServerPingManager.tag, "handleRegion onFailure")
        callback?.onFailure(data, code, message)
    }

    override fun onSuccess(data: JSONObject?, code: Int, message: String) {
        HamletLogUtil.d(ServerPingManager.tag, "handleRegion onSuccess")
        data?.let {
            ServerPingManager.parsePings(it)
        }
        callback?.onSuccess(data, code, message)
    }
}
