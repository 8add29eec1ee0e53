/*
 * Writes log messages under the tag "bridge", prefixed with the class name, and only when a bridge
 * config exists with debug on.
 */
package com.bytedance.sdk.bridge

import android.util.Log

object Logger {

    fun d(className: String, msg: String) {
        // A null config counts as debug off, so nothing is logged.
        if (BridgeManager.getBridgeConfig()?.isDebug == true) {
            Log.d("bridge", "$className - $msg")
        }
    }

    fun w(className: String, msg: String) {
        if (BridgeManager.getBridgeConfig()?.isDebug == true) {
            Log.w("bridge", "$className - $msg")
        }
    }

    fun e(className: String, msg: String) {
        if (BridgeManager.getBridgeConfig()?.isDebug == true) {
            Log.e("bridge", "$className - $msg")
        }
    }

}
