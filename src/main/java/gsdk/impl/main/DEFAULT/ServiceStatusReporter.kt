/*
 * Sends one monitor event per call to the internal and optional SDK monitor services. The status
 * forms the category, and only status 1 adds the device id, error code and message under an extra
 * object.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object ServiceStatusReporter {
    fun reportStatus(serviceName: String, status: Int, errorCode: Int?, errorMsg: String?) {
        val categoryJson = JSONObject().put("status", status)
        val logService = ModuleManager.getService(
            IMainInternalService::class.java
        )
        val deviceId = logService?.getDeviceId()
        val extraJson = JSONObject()
        // Any other status sends an empty extra object. Null values put here drop their keys.
        if (status == 1) {
            extraJson.put("device_id", deviceId)
            extraJson.put("error_code", errorCode)
            extraJson.put("error_msg", errorMsg)
        }

        val extra = JSONObject().put("extra", extraJson)

        ModuleManager.getService(IMainInternalService::class.java)?.monitorEvent(
            serviceName, categoryJson, null, extra
        )
        ModuleManager.getService(
            ISdkMonitorLogService::class.java
        )?.monitorEvent(serviceName, categoryJson, null, extra)
    }
}
