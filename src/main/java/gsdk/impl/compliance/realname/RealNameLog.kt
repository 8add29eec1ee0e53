/*
 * Logs real-name module messages at five levels. Each level method writes tag joined to message to
 * the local log service under gsdk_realname. It also posts a game_debug_monitor JSON event with
 * logType, module, tag and message. Format overloads run String.format and pass the result to the
 * plain overload of the same level.
 */
package gsdk.impl.compliance.realname

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object RealNameLog {
    /**
     * Captured once, when the object is initialised. A null service only stops local output.
     */
    private val logService: IGLogService? = ModuleManager.getService(IGLogService::class.java)
    private val TAG = "gsdk_realname"

    @JvmStatic
    fun verbose(tag: String, msg: String) {
        // Tag and message are joined with no separator. For example, ("Req", "ok") gives "Reqok".
        logService?.v(TAG, tag + msg)
        sendMonitorLog("VERBOSE", tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        logService?.d(TAG, tag + msg)
        sendMonitorLog("DEBUG", tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        logService?.i(TAG, tag + msg)
        sendMonitorLog("INFO", tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        logService?.w(TAG, tag + msg)
        sendMonitorLog("WARN", tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        logService?.e(TAG, tag + msg)
        sendMonitorLog("ERROR", tag, msg)
    }

    @JvmStatic
    fun verbose(tag: String, format: String, vararg args: Any?) {
        // ("Q", "code=%s", null) yields "code=null". A format that does not match its arguments
        // throws before anything is logged.
        verbose(tag, String.format(format, *args))
    }

    @JvmStatic
    fun debug(tag: String, format: String, vararg args: Any?) {
        debug(tag, String.format(format, *args))
    }

    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any?) {
        info(tag, String.format(format, *args))
    }

    @JvmStatic
    fun warn(tag: String, format: String, vararg args: Any?) {
        warn(tag, String.format(format, *args))
    }

    @JvmStatic
    fun error(tag: String, format: String, vararg args: Any?) {
        error(tag, String.format(format, *args))
    }

    /**
     * Posted fresh on each call, and silently skipped when no monitor service is registered.
     */
    private fun sendMonitorLog(logType: String, tag: String, message: String) {
        val json = JSONObject()
        json.putOpt("logType", logType)
        json.putOpt("module", TAG)
        json.putOpt("tag", tag)
        json.putOpt("message", message)
        ModuleManager.getService(ISdkMonitorLogService::class.java)
                ?.monitorCommonLog("game_debug_monitor", json)
    }
}
