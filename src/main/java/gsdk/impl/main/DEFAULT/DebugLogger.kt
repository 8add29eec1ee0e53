/*
 * Mirrors each debug message to the local log service and, as a "game_debug_monitor" event holding
 * logType, tag and message, to both the main internal service and the SDK monitor service. Each
 * missing service is skipped through a safe call, so no call throws for lack of one.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

internal object DebugLogger {
    /**
     * Looked up once, when the object is created; if it is null then, local logging stays off for
     * the life of the process.
     */
    private val logger = ModuleManager.getService(IGLogService::class.java)
    
    @JvmStatic
    fun debug(tag: String, msg: String) {
        logger?.d(tag, msg)
        monitorDebugLog(tag, "DEBUG", msg)
    }
    
    private fun monitorDebugLog(tag: String, logType: String, message: String) {
        val detail = JSONObject().apply {
            putOpt("logType", logType)
            putOpt("tag", tag)
            putOpt("message", message)
        }
        ModuleManager.getService(IMainInternalService::class.java)
            ?.monitorCommonLog("game_debug_monitor", detail)
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorCommonLog("game_debug_monitor", detail)
    }
}
