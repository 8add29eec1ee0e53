/*
 * Writes each permission-module log line to two places: the local log service under the fixed tag
 * gsdk_permission, and an SDK monitor event named game_debug_monitor that carries level, module,
 * tag and message as JSON. Every level has a plain overload and a format overload. The format
 * overload only builds the string and then delegates, so both places get the same text.
 */
package gsdk.impl.compliance.permission

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object PermissionLog {
    /**
     * Looked up once, when the object is first used. If it is null, local lines are dropped but
     * the monitor event is still sent.
     */
    private val logService: IGLogService? = ModuleManager.getService(IGLogService::class.java)
    private val TAG = "gsdk_permission"

    @JvmStatic
    fun verbose(tag: String, msg: String) {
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
        // Formats with the default locale before delegating. For example, ("A", "n=%d", 3) logs
        // the message "n=3".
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
     * The monitor service is looked up on every call. If it is absent, the JSON is built and then
     * discarded.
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
