/*
 * Holds process-wide SDK settings in one singleton: a library loader, debug flags, a logger, the
 * app context and an event tracker. init stores the application context and sets DEBUG. The
 * default logger reads DEBUG on every call, so changing DEBUG later changes what it prints.
 */
package com.bytedance.game.geditor.config

import android.content.Context
import android.util.Log

import com.bytedance.game.geditor.api.EventTrackerListener
import com.bytedance.game.geditor.util.EditorLogger

import org.json.JSONObject

object GMediaEditorConfig {
    const val LOG_TAG = "GameEditorSDK"
    var libLoader: LibLoader? = null
    var DEBUG: Boolean = false
    var FRAME_DEBUG: Boolean = false
    /**
     * Debug and verbose messages are printed only while DEBUG is true. Info, warning and error
     * messages always go to android.util.Log. Because the property is a nullable var, it can be
     * replaced or set to null.
     */
    var logger: ILogger? = object : ILogger {
        override fun logDebug(tag: String, msg: String, tr: Throwable?) {
            if (DEBUG) {
                Log.d(tag, msg, tr)
            }
        }

        override fun logVerbose(tag: String, msg: String, tr: Throwable?) {
            if (DEBUG) {
                Log.v(tag, msg, tr)
            }
        }

        override fun logInfo(tag: String, msg: String, tr: Throwable?) {
            Log.i(tag, msg, tr)
        }

        override fun logWarn(tag: String, msg: String, tr: Throwable?) {
            Log.w(tag, msg, tr)
        }

        override fun logError(tag: String, msg: String, tr: Throwable?) {
            Log.e(tag, msg, tr)
        }

    }

    var appContext: Context? = null

    fun init(appContext: Context, isDebug: Boolean) {
        // Stores the application context, not the passed one, so an Activity passed here is not
        // kept alive by this singleton.
        this.appContext = appContext.applicationContext
        DEBUG = isDebug
    }

    /**
     * The default tracker only logs each event through EditorLogger.
     */
    var eventTrackerListener: EventTrackerListener = object : EventTrackerListener {
        override fun onEvent(
            eventName: String?,
            category: JSONObject?,
            metric: JSONObject?,
            extra: JSONObject?
        ) {
            EditorLogger.debug("onEvent() called with: eventName = $eventName, category = $category, metric = $metric, extra = $extra")
        }

    }
}
