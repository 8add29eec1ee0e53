/*
 * Supplies app identity to the push library through AppInfoProvider. Version name and code come
 * from the context passed in, the update version code from the core SDK config, and name, channel
 * and aid from PushManager's pushConfig. Each getter reads the config again when called, so the
 * values follow whatever config is current at that moment.
 */
package gsdk.impl.push.DEFAULT

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.ss.android.pushmanager.AppInfoProvider

class PushAppInfo(contextIn: Context) : AppInfoProvider {
    private val context_ = contextIn

    override fun getVersionCode(): Int {
        return AppInfoUtil.getAppVersionCode(context_)
    }

    override fun getVersion(): String {
        return AppInfoUtil.getAppVersionName(context_)
    }

    /**
     * Falls back to the app version code when the core service is missing, its sdkConfig is null
     * or updateVersionCode is 0. Example: an updateVersionCode of 0 with version code 120 returns
     * 120.
     */
    override fun getUpdateVersionCode(): Int {
        val iCoreService = ModuleManager.getService(ICoreInternalService::class.java)
        if(iCoreService != null){
            val sdkConfig: SdkConfig? = iCoreService.sdkConfig
            if(sdkConfig!= null){
                val updateVersionCode = sdkConfig.updateVersionCode
                return if(updateVersionCode == 0){
                    getVersionCode()
                }else  updateVersionCode
            }
        }

        return getVersionCode()
    }

    override fun getAppName(): String {
        PushService.getGLogService().d("gsdk_push_service", "init2: ${PushManager.getInstance().pushConfig?.appName}")
        // Because toString is called on a nullable value, a missing config or appName returns the
        // text "null", not an empty string.
        return PushManager.getInstance().pushConfig?.appName.toString()
    }

    override fun getContext(): Context {
        return context_
    }

    override fun getTweakedChannel(): String {
        // An empty string stands in when config or channel is missing.
        return PushManager.getInstance().pushConfig?.appLogChannel ?: ""
    }

    // A non-zero fake app id takes precedence over the push aid
    override fun getAid(): Int {
        // Example: fakeAppId 0 or null returns pushAid; if the config itself is missing, the
        // result is 0.
        if (PushManager.getInstance().pushConfig?.fakeAppId == null || (PushManager.getInstance().pushConfig?.fakeAppId == 0)){
            return PushManager.getInstance().pushConfig?.pushAid ?: 0
        }

        return PushManager.getInstance().pushConfig?.fakeAppId ?: 0
    }

}
