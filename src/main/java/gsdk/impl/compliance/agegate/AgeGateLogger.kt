/*
 * Sends age-gate diagnostics to two places. Each message goes to the local log service under one
 * fixed module tag, and the same text is packed into a JSON event sent through the monitor
 * services. Formatted calls go through the warn path.
 */
package gsdk.impl.compliance.agegate

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object AgeGateLogger {

    private val logService = ModuleManager.getService(IGLogService::class.java)
    private val loggerTag = "gsdk_agegate"

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        // The local line joins tag and message with no separator. It is skipped when the log
        // service was not found.
        logService?.d(loggerTag, tag + msg)
        sendMonitorLog("DEBUG", tag, msg)
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String) {
        logService?.w(loggerTag, tag + msg)
        sendMonitorLog("WARN", tag, msg)
    }

    @JvmStatic
    fun logFormatted(tag: String, format: String, vararg args: Any) {
        // Formatted messages are always logged at warn level.
        val message = String.format(format, *args)
        logWarn(tag, message)
    }

    private fun sendMonitorLog(logType: String, tag: String, message: String) {
        JSONObject().apply {
            putOpt("logType", logType)
            putOpt("module", loggerTag)
            putOpt("tag", tag)
            putOpt("message", message)
            // The main internal service must be registered. The monitor log service is optional
            // and is skipped when absent.
            ModuleManager.getService(IMainInternalService::class.java)!!
                .monitorCommonLog("game_debug_monitor", this)
            ModuleManager.getService(ISdkMonitorLogService::class.java)
                ?.monitorCommonLog("game_debug_monitor", this)
        }
    }
}
