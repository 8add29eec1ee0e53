package com.bytedance.sdk.bridge.js.spec

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.bytedance.sdk.bridge.model.BridgeResult
import org.json.JSONObject

/**
 * Sends answers and events to a page: each message goes to the page's
 * window.JSBridge._handleMessageFromApp, on the main thread.
 */
object JsbridgeEventHelper {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun sendEvent(event: String, params: JSONObject?, webView: WebView?): Boolean {
        if (webView == null) {
            return false
        }
        val message = JSONObject()
        message.put("__msg_type", "event")
        message.put("__event_id", event)
        message.put("__params", params ?: JSONObject())
        send(webView, message)
        return true
    }

    fun sendCallback(webView: WebView?, callbackId: String?, result: BridgeResult) {
        if (webView == null || callbackId.isNullOrEmpty()) {
            return
        }
        val message = JSONObject()
        message.put("__msg_type", "callback")
        message.put("__callback_id", callbackId)
        message.put("__params", result.toJSON())
        send(webView, message)
    }

    private fun send(webView: WebView, message: JSONObject) {
        val script = "javascript:window.JSBridge && window.JSBridge._handleMessageFromApp($message)"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null)
        } else {
            mainHandler.post { webView.evaluateJavascript(script, null) }
        }
    }
}
