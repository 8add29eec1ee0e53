/*
 * Holds process-wide state for the replay SDK. init stores the context, debug flag, app id and the
 * monitor, app log, GPM monitor and network client once. The send, monitor and scene methods then
 * forward to those collaborators and do nothing when the one they need is null. The object also
 * lazily creates a library loader instance by reflection from a class name. It reads region,
 * device id and host from innerConfig, falling back to 0 or an empty string while that is unset.
 */
package com.bytedance.ttgame.module.screenrecord.lib.common

import android.app.Application
import android.content.Context
import android.util.Log
import org.json.JSONObject

object ReplayManager {
    @JvmField
    var REPLAY_SDK_VERSION = "3.18.0.0"

    const val AUTH_TYPE_GSDK = 0
    const val AUTH_TYPE_INDIE = 1
    ////判断是否已经初始化ReplayAPI#init。
    var sInit = false
    ////是否为调试模式，主要决定是否打印日志。
    var debug = false

    /**
     * Stays null when the application context is not an Application.
     */
    var context: Application? = null
    var soLoaderName: String? = null
        set(value) {
            if (initLibLoader) {
                initLibLoader = false
                libLoader = null
            }
            field = value
        }
    var libLoader: Any? = null
    var initLibLoader = false

    /**
     * Resolved at most once per soLoaderName: the first read instantiates the named class through
     * its no-arg constructor and caches it. A blank name or a failed lookup only logs a warning,
     * and initLibLoader is still set, so the lookup is not retried until soLoaderName changes.
     */
    val libraryLoader: Any?
        get() {
            if (initLibLoader) {
                return libLoader
            }
            val soName = soLoaderName
            if (!soName.isNullOrEmpty()) {
                try {
                    val clazz = Class.forName(soName)
                    libLoader = clazz.newInstance()
                } catch (e: Exception) {
                    Log.w(CommonUtil.MONITOR_DEBUG_SERVICE_NAME, "soLoader $soName not found!")
                }
            }
            initLibLoader = true
            return libLoader
        }


    //大区域
    val region: Int
        get() = innerConfig?.region ?: 0

    var mainProcessName: String? = null

    var appId: String? = null
    val deviceId: String
        get() {
            return innerConfig?.deviceId ?: ""
        }

    /**
     * Reads return an empty string until init assigns it, and only this object can assign it.
     */
    var packageName: String? = null
        get() {
            return field.orEmpty()
        }
        private set

    private var sApplog: IAppLog? = null

    var sNetClient: INetClient? = null
    var sMonitor: IMonitor? = null
    var sGpmMonitor: IGpmMonitor? = null


    // 是否需要使用GPM域名
    var useGPMDomain = true
    // 0: gsdk 统一鉴权
    // 1: 独立鉴权
    var authType = AUTH_TYPE_GSDK
    var indieAccessToken: String? = null
    var isSandbox = false
    val host: String
        get() {
            if (isSandbox) {
                return innerConfig?.host.orEmpty()
            }
            return innerConfig?.host.orEmpty()
        }
    var innerConfig: IInnerReplayConfig? = null

    fun isInit(): Boolean = sInit

    fun init(
        context: Context,
        debug: Boolean,
        appId: String?,
        monitor: IMonitor?,
        applog: IAppLog?,
        gpmMonitor: IGpmMonitor?,
        netClient: INetClient?,
    ) {
        // Repeat calls are ignored, so the first caller's collaborators and debug flag stay in
        // effect.
        if (sInit) return
        val applicationContext = context.applicationContext
        if (applicationContext == null || applicationContext is Application) {
            this.context = applicationContext as Application?
        }
        this.debug = debug
        sInit = true

        this.appId = appId
        this.sMonitor = monitor
        this.sApplog = applog
        this.sGpmMonitor = gpmMonitor
        this.sNetClient = netClient
        packageName = context.packageName
    }

    /**
     * Defaults addPrefix to true.
     */
    fun sendLog(event: String?, eventParams: JSONObject?) {
        sendLog(true, event, eventParams)
    }

    fun sendLogV1(event: String?, eventParams: JSONObject?) {
        sApplog?.sendLogV1(event, eventParams)
    }

    fun sendLog(addPrefix: Boolean, event: String?, eventParams: JSONObject?) {
        sApplog?.sendLog(addPrefix, event, eventParams)
    }

    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtr: JSONObject?
    ) {
        sMonitor?.monitorEvent(serviceName, category, metric, logExtr)
    }

    fun logSceneStart(
        sceneName: String?,
        module: String?,
        extra: Map<String, Any>?
    ) {
        sGpmMonitor?.logSceneStart(sceneName, module, extra)
    }

    fun logSceneEnd(sceneName: String?, module: String?, upload: Boolean) {
        sGpmMonitor?.logSceneEnd(sceneName, module, upload)
    }

    fun logSceneInfo(sceneName: String?, module: String?, key: String?, value: Int) {
        sGpmMonitor?.logSceneInfo(sceneName, module, key, value)
    }
}
