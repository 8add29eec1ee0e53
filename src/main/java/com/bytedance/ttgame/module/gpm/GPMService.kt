package com.bytedance.ttgame.module.gpm

import android.content.Context
import android.os.SystemClock
import com.bytedance.frameworks.gpm.GPMConfig
import com.bytedance.frameworks.gpm.GPMMonitor
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.gpm.api.IGPMService
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs GPMMonitor, the native frame-rate, CPU, memory and thread sampler, which reports through
 * the SDK monitor. Scenes, rates and costs go to it once its library is loaded; without it (a
 * device the library does not support) they are dropped.
 */
class GPMService : IGPMService {
    @Volatile
    private var monitorReady = false
    private val costStarts = ConcurrentHashMap<String, Long>()

    fun init(sdkConfig: SdkConfig?, context: Context?) {
        context ?: return
        val config = GPMConfig()
            .setAID(sdkConfig?.appId?.toIntOrNull() ?: 0)
            .setRegion(if (isCnFlavor()) GPMConfig.REGION.CHINA else GPMConfig.REGION.SINGAPORE)
            .setUploader { type, data ->
                ModuleManager.getService(ISdkMonitorLogService::class.java)?.monitorCommonLog(type, JSONObject(data))
            }
        try {
            GPMMonitor.init(context, config)
            monitorReady = true
        } catch (e: Throwable) {
            Timber.tag(TAG).w("gpm monitor unavailable: $e")
        }
    }

    private fun sceneName(scene: String?, scope: String?) = if (scope.isNullOrEmpty()) scene.orEmpty() else "${scope}_${scene.orEmpty()}"

    override fun logSceneStart(scene: String?, scope: String?, params: Map<String, Any>?) {
        if (!monitorReady) return
        val name = sceneName(scene, scope)
        GPMMonitor.logSceneStart(name)
        if (!params.isNullOrEmpty()) {
            GPMMonitor.logSceneReport(name, params)
        }
    }

    override fun logSceneInfo(scene: String?, scope: String?, message: String?, errorCode: Int) {
        if (!monitorReady) return
        val name = sceneName(scene, scope)
        GPMMonitor.logSceneInfo(name, "message", message)
        GPMMonitor.logSceneInfo(name, "error_code", errorCode)
    }

    override fun logSceneEnd(scene: String?, scope: String?, isSuccess: Boolean) {
        if (!monitorReady) return
        GPMMonitor.logSceneEnd(sceneName(scene, scope), isSuccess)
    }

    override fun monitorRateSuccess(event: String, module: String, extra: Map<String, Any?>?) {
        report(event, module, extra, "status", 0)
    }

    override fun monitorRateFailed(event: String, module: String, extra: Map<String, Any?>?) {
        report(event, module, extra, "status", 1)
    }

    override fun monitorCostStart(event: String, module: String, key: String, extra: Map<String, Any?>?) {
        costStarts["$module/$event/$key"] = SystemClock.elapsedRealtime()
    }

    override fun monitorCostEnd(event: String, module: String, key: String, extra: Map<String, Any?>?) {
        val start = costStarts.remove("$module/$event/$key") ?: return
        report(event, module, extra, "duration", SystemClock.elapsedRealtime() - start)
    }

    private fun report(event: String, module: String, extra: Map<String, Any?>?, key: String, value: Any) {
        if (!monitorReady) return
        val params = HashMap<String, Any>()
        extra?.forEach { (k, v) -> if (v != null) params[k] = v }
        params["module"] = module
        params[key] = value
        GPMMonitor.logSceneReport(event, params)
    }

    companion object {
        private const val TAG = "GPMService"
    }
}
