/*
 * Decides whether JS bridge calls may run, and delivers events back, based on the WebView held by
 * a JsBridgeContext. The target is that WebView's current URL. A call is allowed only when the URL
 * is non-empty and passes isSafeUrl. Events are sent to the same WebView through
 * JsbridgeEventHelper.
 */
package gsdk.impl.webview.DEFAULT

import android.text.TextUtils

import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ttgame.module.webview.WebViewService

import org.json.JSONObject

object JsBridgeWebViewHelper : BridgeHandler {
    override fun <T> resolveTarget(context: IBridgeContext?): T? {
        // A context that is not a JsBridgeContext, or has no WebView or URL, yields null, which
        // isAllowed rejects.
        return (context as? JsBridgeContext)?.webView?.url as? T
    }

    override fun isAllowed(context: IBridgeContext?): Boolean {
        val url = resolveTarget<String>(context)
        if (!TextUtils.isEmpty(url)) {
            return url.isSafeUrl()
        }
        WebViewService.logUtil?.w("isSafeIdentification", "false")
        return false
    }

    override fun dispatch(context: IBridgeContext?, event: String, params: JSONObject): Boolean {
        val webView = (context as? JsBridgeContext)?.webView
        if (webView != null) {
            return JsbridgeEventHelper.sendEvent(event, params, webView)
        }
        // With no WebView, the event is dropped and false is reported.
        return false
    }
}
