/*
 * Reports a cdkey service status to the SDK monitor: the status goes into the category JSON, and
 * error details go into an "extra" object inside the data JSON.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

internal object CdkeyStatusReporter {
    fun reportCdkeyStatus(status: Int, errorCode: Int? = null, errorMsg: String? = null) {
        val extraJson = JSONObject()
        extraJson.put("status", status)
        val detailJson = JSONObject()
        // Only status 1 fills the details; any other status sends an empty "extra". A null code or
        // message is not stored, because JSONObject.put with null removes the key.
        if (status == 1) {
            detailJson.put("error_code", errorCode)
            detailJson.put("error_msg", errorMsg)
        }
        val dataJson = JSONObject().put("extra", detailJson)
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!
            .monitorEvent("gsdk_cdkey_service", extraJson, null, dataJson)
    }
}
