/*
 * Supplies the crash reporter with the common fields, device id, session id and user id for each
 * report, reading everything on demand from services looked up through ModuleManager.
 * getCommonParams starts from the app-log common parameters and then adds or overwrites patch
 * version, aid, version code, app name and channel from the SDK config, so config values win when
 * keys clash. Patch and plugin info are not provided.
 */
package gsdk.impl.crash.DEFAULT

import android.text.TextUtils
import com.bytedance.crash.ICommonParams
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.applog.IAppLogService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import timber.log.Timber

class CrashCommonParams : ICommonParams {
    /**
     * TextUtils.isEmpty treats null and empty alike, so gameId "" with appId "123" yields "123".
     */
    private fun firstNonEmpty(primary: String, fallback: String): String {
        return if (TextUtils.isEmpty(primary)) fallback else primary
    }

    override fun getCommonParams(): MutableMap<String, Any> {
        val commonParams = mutableMapOf<String, Any>()
        val appLogParams = mutableMapOf<String, String>()
        ModuleManager.getService(IAppLogService::class.java)?.putCommonParams(appLogParams, true)
        commonParams.putAll(appLogParams)

        commonParams["gm_patch_version"] =
            SpUtil.getSharedPreferences("gm_patch_version",
                ModuleManager.getService(ICoreInternalService::class.java)?.appContext)

        val sdkConfig =
            ModuleManager.getService(ICoreInternalService::class.java)?.sdkConfig
        if (sdkConfig != null) {
            commonParams["aid"] =
                firstNonEmpty(sdkConfig.gameId, sdkConfig.appId)
            // A zero updateVersionCode counts as unset, so the installed app's version code is
            // used instead, and either value is stored as a string.
            commonParams["update_version_code"] =
                (if (sdkConfig.updateVersionCode != 0) sdkConfig.updateVersionCode else AppInfoUtil.getAppVersionCode(
                    ModuleManager.getService(ICoreInternalService::class.java)?.appContext
                )).toString()
            commonParams["app_name"] = sdkConfig.appName
            commonParams["channel"] = sdkConfig.channel
        }

        // Each call returns a new HashMap, so callers do not share the map built above.
        return HashMap(commonParams)
    }

    override fun getDeviceId(): String {
        return ModuleManager.getService(ICoreInternalService::class.java)?.deviceId?:""
    }

    override fun getSessionId(): String {
        return ModuleManager.getService(ICoreInternalService::class.java)?.applogSession!!
    }

    override fun getUserId(): Long {
        try {
            return (ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId).toLong()
        } catch (e: NumberFormatException) {
            Timber.e("npth get uid error: ${e.message}")
            // A non-numeric uniqueId is logged and reported as user id 0.
            return 0
        }
    }

    override fun getPatchInfo(): List<String>? {
        return null
    }

    override fun getPluginInfo(): MutableMap<String, Int>? {
        return null;
    }
}
