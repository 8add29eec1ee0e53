/*
 * Sends cookie-module debug messages to the optional log service under one fixed tag, and also as
 * monitor events. Each debug call builds a JSON record holding the log type, the module name, the
 * caller's tag and the message. It sends that record to the main internal service and, when
 * registered, to the SDK monitor service.
 */
package gsdk.impl.compliance.cookie

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object CookieLogger {
    private val TAG: String = "gsdk_Cookie"
    /**
     * Looked up once at object initialization; if it is absent, local logging is skipped but
     * monitoring still runs.
     */
    private val logService: IGLogService? = ModuleManager.getService(IGLogService::class.java)

    @JvmStatic
    fun debug(tag: String, msg: String) {
        logService?.d(TAG, tag + msg)
        reportMonitor("DEBUG", tag, msg)
    }

    private fun reportMonitor(logType: String, tag: String, message: String) {
        val json = JSONObject()
        json.putOpt("logType", logType)
        json.putOpt("module", "gsdk_cookie")
        json.putOpt("tag", tag)
        json.putOpt("message", message)

        // The !! makes a missing main internal service throw, while the monitor service on the
        // next line is optional.
        ModuleManager.getService(IMainInternalService::class.java)!!.monitorCommonLog("game_debug_monitor", json)
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.monitorCommonLog("game_debug_monitor", json)
    }
}
