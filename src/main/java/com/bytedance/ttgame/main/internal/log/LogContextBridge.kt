/*
 * Implements LogSink by sending each of its four calls to LogManager.log with the matching level.
 * LogManager.init hands it to ReleaseTree on the CN flavor. Calls made before init has run are
 * dropped.
 */
package com.bytedance.ttgame.main.internal.log

import com.bytedance.ttgame.main.internal.IMainInternalService
import gsdk.impl.main.DEFAULT.LogSink

class LogContextBridge : LogSink {
    override fun logDebug(tag: String, content: String) {
        LogManager.log(IMainInternalService.LogLevel.DEBUG, tag, content)
    }

    override fun logInfo(tag: String, content: String) {
        LogManager.log(IMainInternalService.LogLevel.INFO, tag, content)
    }

    override fun logError(tag: String, content: String) {
        LogManager.log(IMainInternalService.LogLevel.ERROR, tag, content)
    }

    override fun logWarning(tag: String, content: String) {
        LogManager.log(IMainInternalService.LogLevel.WARN, tag, content)
    }

}
