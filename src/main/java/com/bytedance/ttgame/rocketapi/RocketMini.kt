/*
 * Exposes the SDK through one singleton that finds an IRocketMiniApi implementation once and
 * forwards every interface call to it. The lookup runs in the object's initializer, on first
 * access of RocketMini. If no implementation is found, every call does nothing and every getter
 * returns null, so callers must handle null results rather than expect an exception.
 */
package com.bytedance.ttgame.rocketapi

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.log.IGLogUploadCallback
import com.bytedance.ttgame.rocketapi.callback.ILibLoader
import com.bytedance.ttgame.rocketapi.callback.InitCallback
import org.json.JSONObject

object RocketMini : IRocketMiniApi{

    /**
     * Null when the lookup failed or returned null; it is assigned only in the initializer below.
     */
    private var rocketApi: IRocketMiniApi? = null
    init {
        try {
            // The nullable cast lets a null result through, while a result of another type throws
            // and is caught below.
            rocketApi = ModuleManager.getPublicService(
                IRocketMiniApi::class.java) as IRocketMiniApi?
        } catch (e: Throwable) {
            // Catching any Throwable keeps a missing implementation from failing first access of
            // RocketMini; the failure is only logged at debug level.
            Log.d("gsdk_init","can not find IRocketMiniApi impl")
        }
    }

    override fun enableCacheService(enable: Boolean) {
        rocketApi?.enableCacheService(enable)
    }

    override fun enableCronet(enable: Boolean) {
        rocketApi?.enableCronet(enable)
    }

    /**
     * Returns null both when no implementation exists and when the implementation itself returns
     * null.
     */
    override fun <T : IModuleApi> getComponent(clazz: Class<T>): T? {
        return rocketApi?.getComponent(clazz)
    }

    override fun getDeviceID(): String? {
        return rocketApi?.getDeviceID()
    }

    override fun getSDKConfig(): SdkConfig? {
        return rocketApi?.getSDKConfig()
    }

    override fun init(application: Context, initCallback: InitCallback) {
        rocketApi?.init(application, initCallback)
    }

    override fun initAfterAttachBaseContext(application: Context) {
        rocketApi?.initAfterAttachBaseContext(application)
    }

    override fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        rocketApi?.monitorCommonLog(logType, logExtr)
    }

    override fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        extraLog: JSONObject?
    ) {
        rocketApi?.monitorEvent(serviceName, category, metric, extraLog)
    }

    override fun setLibraryLoader(libLoader: ILibLoader?) {
        rocketApi?.setLibraryLoader(libLoader)
    }

    override fun setSDKConfig(sdkConfigMap: Map<String, Any?>) {
        rocketApi?.setSDKConfig(sdkConfigMap)

    }

    override fun uploadLog(
        startTime: Long,
        endTime: Long,
        scene: String,
        callback: IGLogUploadCallback
    ) {
        rocketApi?.uploadLog(startTime, endTime, scene, callback)
    }

    override fun initAfterAttachBaseContext(application: Context, mainProcessName: String) {
        rocketApi?.initAfterAttachBaseContext(application, mainProcessName)
    }
}
