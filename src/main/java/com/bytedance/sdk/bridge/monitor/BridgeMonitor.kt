package com.bytedance.sdk.bridge.monitor

import com.bytedance.sdk.bridge.Logger
import org.json.JSONObject

/**
 * Records bridge auth and config events (status 0 is success) in the bridge log.
 */
object BridgeMonitor {
    fun monitorEvent(status: Int, name: String, metric: JSONObject?, category: JSONObject?) {
        Logger.d("BridgeMonitor", "$name status=$status metric=$metric category=$category")
    }
}
