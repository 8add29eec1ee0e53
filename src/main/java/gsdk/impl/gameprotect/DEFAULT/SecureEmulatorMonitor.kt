/*
 * Sends login and emulator-detection telemetry as named events through the main internal service.
 * Each event carries a JSON object built from the call's arguments. A JSONException while filling
 * that object is only logged, and the event is still sent with the fields already put.
 * logEmulatorDetected instead writes its message to the module logger and to a log service cached
 * in SecureService.gSecureLog, filling that cache on first use. Services are fetched from
 * ModuleManager and asserted non-null, so a call throws a NullPointerException if the service is
 * not registered.
 */
package gsdk.impl.gameprotect.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.gameprotect.impl.SecureService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

internal object SecureEmulatorMonitor {
    /**
     * Created once, when the object is first touched; if the monitor service is missing, that
     * first access throws instead.
     */
    private var logger: IModuleLogger = ModuleManager.getService(ISdkMonitorLogService::class.java)!!.newModuleLogger("gsdk_secure_service")
    
    fun reportLoginResult(environment: Int) {
        val detailJson = JSONObject()
        try {
            detailJson.put("environment", environment)
        } catch (e: JSONException) {
            Timber.w(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("login_gpsdk_res", detailJson)
    }
    
    @JvmStatic
    fun reportSimulatorStart() {
        val detailJson = JSONObject()
        // The start event carries an empty JSON object, since nothing is known before the check
        // runs.
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("simulator_server_start", detailJson)
    }
    
    @JvmStatic
    fun reportSimulatorResult(
        duration: Long,
        simulatorType: String,
        result: Int
    ) {
        val detailJson = JSONObject()
        try {
            detailJson.put("duration", duration)
            detailJson.put("simulator_type", simulatorType)
            detailJson.put("result", result)
        } catch (e: JSONException) {
            Timber.w(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("simulator_server_result", detailJson)
    }
    
    @JvmStatic
    fun reportSimulatorEnd(
        duration: Long,
        simulatorType: String,
        result: Int,
        platform: String
    ) {
        val detailJson = JSONObject()
        try {
            detailJson.put("duration", duration)
            detailJson.put("simulator_type", simulatorType)
            detailJson.put("result", result)
            // The platform goes under "result_from"; that key is the only field the end event has
            // beyond the result event.
            detailJson.put("result_from", platform)
        } catch (e: JSONException) {
            Timber.w(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("simulator_end", detailJson)
    }
    
    @JvmStatic
    fun logEmulatorDetected(msg: String) {
        logger.i("game_secure_emulator", msg)
        // Reuses the log service cached on SecureService; on the first call the cache is null, so
        // the service is looked up and stored for later calls.
        var secureService_gSecureLog = SecureService.gSecureLog
        var logInstance: IGLogService? = null
        if (secureService_gSecureLog == null) {
            logInstance = ModuleManager.getService(IGLogService::class.java)
            SecureService.gSecureLog = logInstance
        } else {
            logInstance = secureService_gSecureLog
        }
        // If both the cache and the lookup are null, this throws, after the module logger has
        // already written the message.
        logInstance!!.i("gsdk_secure_service", msg)
    }
}
