/*
 * Sends messages to android.util.Log under one tag, filtered by a mutable threshold. A message is
 * written when the current level's value is at most the method's level. With the default IMPORTANT
 * (2), success, warning and error messages are written, while info and verbose ones are dropped.
 * NONE silences all five methods.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.util.Log

internal object Logger {
    enum class LEVEL(val value: Int) {
        VERBOSE(0),
        INFO(1),
        IMPORTANT(2),
        NONE(Int.MAX_VALUE),
    }

    var level = LEVEL.IMPORTANT

    private const val TAG = "ModuleManager"

    /**
     * This uses debug priority but is filtered like warnings and errors.
     */
    fun logSuccess(msg: String) {
        if (level.value <= LEVEL.IMPORTANT.value) {
            Log.d(TAG, msg)
        }
    }

    fun logVerbose(msg: String) {
        if (level.value <= LEVEL.VERBOSE.value) {
            Log.v(TAG, msg)
        }
    }

    fun logInfo(msg: String) {
        if (level.value <= LEVEL.INFO.value) {
            Log.i(TAG, msg)
        }
    }

    fun logWarning(msg: String) {
        if (level.value <= LEVEL.IMPORTANT.value) {
            Log.w(TAG, msg)
        }
    }

    fun logError(msg: String) {
        if (level.value <= LEVEL.IMPORTANT.value) {
            Log.e(TAG, msg)
        }
    }
}
