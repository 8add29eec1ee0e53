/*
 * Declares one method per log level, each taking a tag and a message.
 */
package gsdk.impl.main.DEFAULT

/**
 * SDK 日志输出接口.
 */
interface LogSink {
    fun logInfo(tag: String, msg: String)
    fun logWarning(tag: String, msg: String)
    fun logError(tag: String, msg: String)
    fun logDebug(tag: String, msg: String)
}
