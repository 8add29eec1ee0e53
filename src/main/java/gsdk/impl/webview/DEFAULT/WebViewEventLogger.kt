/*
 * Adds a shared session id and a timestamp to WebView analytics events, then hands them to the
 * core service's sendLog. A session runs from START_EVENT, which creates a fresh random UUID, to
 * CLOSE_EVENT, which clears the id after that event is sent. Events logged outside this span carry
 * no id. sessionId is a single field on the object, so all WebViews share it.
 */
package gsdk.impl.webview.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService

import java.util.UUID

import org.json.JSONObject

/**
 * Handles WebView lifecycle event logging and session management.
 */
object WebViewEventLogger {

    const val START_EVENT = "webview_start"
    const val OPEN_EVENT = "webview_open"
    const val LOADING_RESULT_EVENT = "webview_loading_result"
    const val OPENJS_EVENT = "webview_openjs"
    const val CLOSE_EVENT = "webview_close"
    const val SESSION_ID_KEY = "wv_session_id"
    const val TIMESTAMP_KEY = "timestamp"
    const val SUCCESS_KEY = "success"
    const val NATIVE_TYPE = "native"
    const val JS_TYPE = "js"
    const val METHOD_NAME_KEY = "method_name"
    const val FLAG_ONE = 1
    const val RENDER_PROCESS_GONE_EVENT = "renderProcessGone"
    const val FLAG_TWO = 2

    var sessionId: String? = null

    fun stripViewPrefix(methodName: String): String {
        return if (methodName.startsWith("view.")) {
            // Five is the length of "view.", so "view.close" becomes "close".
            methodName.substring(5)
        } else {
            methodName
        }
    }

    fun reportEvent(key: String, jsonObject: JSONObject) {
        try {
            if (key == START_EVENT) {
                sessionId = UUID.randomUUID().toString()
            }
            // With sessionId null, org.json's put removes the key instead of storing a null.
            jsonObject.put(SESSION_ID_KEY, sessionId)
            jsonObject.put(TIMESTAMP_KEY, System.currentTimeMillis())
            val coreService = ModuleManager.getService(
                ICoreInternalService::class.java
            )
            coreService?.sendLog(key, jsonObject)
            if (key == CLOSE_EVENT) {
                sessionId = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
