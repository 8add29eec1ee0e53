package gsdk.impl.main.DEFAULT

import android.content.Context
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.ss.android.common.applog.TeaAgent

/**
 * Debug mode of the SDK: on when the config or the debug switch asks for it, or when the remote
 * settings list this device ("gsdk_open_debug" → "did_list").
 */
object OpenDebugManager {
    private const val SETTINGS_KEY = "gsdk_open_debug"

    @JvmStatic
    fun initDebugMode(context: Context) {
        if (SdkCoreData.getInstance().isDebug) {
            openDebug(context)
        }
    }

    /** Called once the device id is known, so the remote list can be matched against it. */
    @JvmStatic
    fun registerRemoteConfigListener(context: Context) {
        val cacheService = ModuleManager.getService(ICacheService::class.java) ?: return
        val check = {
            val didList = cacheService.optJsonObject(SETTINGS_KEY)?.optJSONArray("did_list")
            val did = TeaAgent.getServerDeviceId()
            if (didList != null && did.isNotEmpty()) {
                for (i in 0 until didList.length()) {
                    if (did == didList.optString(i)) {
                        DebugFlagManager.get().startDebug(context)
                        openDebug(context)
                        break
                    }
                }
            }
        }
        check()
        cacheService.addRemoteUpdateListener(SETTINGS_KEY, object : IRemoteConfigListener {
            override fun onUpdate() = check()
        })
    }

    private fun openDebug(context: Context) {
        ModuleManager.setDebug(true)
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.setModuleLoggerDebug(true)
    }
}
