package com.bytedance.game.geditor.config

interface ILogger {
    fun logDebug(tag: String, msg: String, tr: Throwable?)

    fun logVerbose(tag: String, msg: String, tr: Throwable?)

    fun logInfo(tag: String, msg: String, tr: Throwable?)

    fun logWarn(tag: String, msg: String, tr: Throwable?)

    fun logError(tag: String, msg: String, tr: Throwable?)
}
