package com.bytedance.sdk.bridge.js

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import com.bytedance.sdk.bridge.BridgeManager
import com.bytedance.sdk.bridge.Logger
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * Carries page calls into the bridge. A page calls either
 * window.JS2NativeBridge._invokeMethod(message) or loads jsbridge://call?message=..., where
 * message is {"func": name, "params": {...}, "__callback_id": id}. The answer goes back through
 * [com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper].
 */
object JsBridgeManager {
    private const val TAG = "JsBridgeManager"
    const val SCHEME = "jsbridge"
    const val INTERFACE_NAME = "JS2NativeBridge"

    private val webViewBridges = WeakHashMap<WebView, MutableList<Any>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun registerJsBridgeWithWebView(module: Any, webView: WebView) {
        synchronized(webViewBridges) {
            val modules = webViewBridges.getOrPut(webView) { mutableListOf() }
            if (!modules.contains(module)) {
                modules.add(module)
            }
        }
    }

    fun unregisterJsBridgeWithWebView(module: Any, webView: WebView) {
        synchronized(webViewBridges) {
            webViewBridges[webView]?.remove(module)
        }
    }

    fun delegateJavaScriptInterface(webView: WebView) {
        webView.addJavascriptInterface(JsInterface(webView), INTERFACE_NAME)
    }

    fun canHandleUrl(url: String): Boolean = url.startsWith("$SCHEME://")

    /**
     * Handles a jsbridge:// url the page loaded. False when the url carries no message or the
     * given lifecycle is already destroyed.
     */
    @JvmOverloads
    fun delegateMessage(webView: WebView, url: String, lifecycle: Lifecycle? = null): Boolean {
        if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return false
        }
        val message = Uri.parse(url).getQueryParameter("message") ?: return false
        handleMessage(webView, message)
        return true
    }

    private fun handleMessage(webView: WebView, message: String) {
        val json = try {
            JSONObject(message)
        } catch (e: Exception) {
            Logger.e(TAG, "bad message: $message")
            return
        }
        val func = json.optString("func")
        val params = json.optJSONObject("params") ?: JSONObject()
        val context = JsBridgeContext(webView, json.optString("__callback_id"), webView.url)
        val modules = synchronized(webViewBridges) { webViewBridges[webView]?.toList() } ?: emptyList()
        val info = BridgeManager.findMethod(func, modules)
        if (info == null) {
            context.callback(BridgeResult.createMethodNotFoundResult("$func not found"))
            return
        }
        Logger.d(TAG, "call $func $params")
        BridgeManager.call(info, params, context)?.let { context.callback(it) }
    }

    private class JsInterface(private val webView: WebView) {
        @JavascriptInterface
        fun _invokeMethod(message: String) {
            mainHandler.post { handleMessage(webView, message) }
        }
    }
}
