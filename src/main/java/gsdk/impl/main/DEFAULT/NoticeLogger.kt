/*
 * Records each announcement request as a debug monitor event sent to the internal and optional SDK
 * monitor services. It also writes an error-level line to the log service when one exists.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object NoticeLogger {
    /**
     * Looked up once, when the object is initialised. If the service is not registered by then,
     * these log lines are never written.
     */
    private val logService: IGLogService? = ModuleManager.getService(
            IGLogService::class.java)
    private fun sendDebugLog(monitor: JSONObject) {
        // !! throws if the internal service is missing. No catch surrounds this call, so the
        // caller sees the failure.
        ModuleManager.getService(IMainInternalService::class.java)!!.monitorCommonLog(
            "game_debug_monitor", monitor
        )
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorCommonLog("game_debug_monitor", monitor)
    }

    fun reportNoticeRequest(gameRegion: String?, gameLanguage: String?) {
        val monitor = JSONObject()
        monitor.put("game_region", gameRegion)
        monitor.put("game_language", gameLanguage)
        monitor.put("module", "gsdk_notice")
        sendDebugLog(monitor)
        logService?.e(
            "gsdk_notice_service",
            "request announcement with $gameRegion, $gameLanguage"
        )
    }
}
