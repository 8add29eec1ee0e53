/*
 * Declares the public surface of the RocketMini SDK: configuration, initialization, component
 * lookup, a custom native library loader, log upload, caching and monitoring. It extends
 * IModuleApi, and RocketMini looks up an implementation of this interface by class and forwards
 * each call to it.
 */
package com.bytedance.ttgame.rocketapi

import android.content.Context
import androidx.annotation.Keep
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.main.internal.log.IGLogUploadCallback
import com.bytedance.ttgame.rocketapi.callback.ILibLoader
import com.bytedance.ttgame.rocketapi.callback.InitCallback
import org.json.JSONObject

/**
 * Keep stops code shrinking from removing or renaming this interface, which is looked up by its
 * class at runtime.
 */
@Keep
interface IRocketMiniApi : IModuleApi {

    fun setSDKConfig(sdkConfigMap: Map<String, Any?>)

    fun init(application: Context, initCallback: InitCallback)

    fun getDeviceID():String?

    fun getSDKConfig(): SdkConfig?

    /*
     * 接口功能描述：在attachBaseContext之后进行初始化
     */
    fun initAfterAttachBaseContext(application: Context)

    /*
     * 接口功能描述：是否开启Cronet
     */
    fun enableCronet(enable: Boolean)
    /*
     * 接口功能描述：通过RocketMiniSDK获取其他组件
     */
    fun <T : IModuleApi> getComponent(clazz: Class<T>): T?

    /*
     * 接口功能描述：设置自定义的动态库加载器
     */
    fun setLibraryLoader(libLoader: ILibLoader?)

    /*
     * 接口功能描述：ROCKET_MINI SDK开放给外部的log上传接口
     */
    fun uploadLog(startTime: Long, endTime: Long, scene: String, callback: IGLogUploadCallback)

    /*
     * 接口功能描述：开启rocket缓存
     */
    fun enableCacheService(enable: Boolean)

    /*
     * 接口功能描述：监控接口，上传通用日志
     */
    fun monitorCommonLog(logType: String?, logExtr: JSONObject?)

    /**
     * Overload of the single-argument form that also receives the main process name.
     */
    fun initAfterAttachBaseContext(application: Context, mainProcessName: String)

    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        extraLog: JSONObject?
    )
}
