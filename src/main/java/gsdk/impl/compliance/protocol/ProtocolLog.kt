/*
 * Error-only logger for the protocol module. Each call writes tag plus message to the local log
 * service under gsdk_protocol and sends the same fields as a game_debug_monitor JSON event.
 */
package gsdk.impl.compliance.protocol

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

/**
 * 协议模块专用日志类
 */
object ProtocolLog {

    /**
     * Resolved once, at first use. If it is null, only the monitor event is sent.
     */
    private val logService: IGLogService? = ModuleManager.getService(IGLogService::class.java)
    private val TAG = "gsdk_protocol"

    /**
     * 错误日志
     */
    @JvmStatic
    fun error(tag: String, msg: String) {
        logService?.e(TAG, tag + msg)
        sendMonitorLog("ERROR", tag, msg)
    }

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
