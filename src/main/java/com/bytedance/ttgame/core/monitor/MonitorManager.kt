/*
 * Wraps the APM library for the SDK: it initializes and starts the agent once and forwards metric,
 * SLA, error and log calls to it. initMonitor must run first; it stores the SdkConfig, reads
 * switches from the cache service, initializes ApmAgent on the calling thread and then starts it
 * on a core executor through configAndStartAPM, which reads the stored config and domain switch.
 * Every public monitor method except monitorEvent and sendLog first logs its arguments through
 * beforeMonitor, and only monitorCommonLog and monitorEvent drop calls made before initialization.
 */
package com.bytedance.ttgame.core.monitor

import android.content.Context
import android.text.TextUtils
import com.bytedance.apm.ApmAgent
import com.bytedance.apm.config.ApmInitConfig
import com.bytedance.apm.config.ApmStartConfig
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.monitor.collector.o
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.monitor.cloudmessage.CloudMessageWidget
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import gsdk.impl.core.DEFAULT.MonitorUrls
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object MonitorManager {

    const val TAG = "MonitorManager"

    /**
     * Set at the end of initMonitor, before the queued start runs, so it means init was called,
     * not that the agent has started.
     */
    private var isInit = false

    /**
     * Read by configAndStartAPM for the channel; assigned only in initMonitor, which is the only
     * caller of that method.
     */
    private lateinit var sdkConfig: SdkConfig

    private const val SETTINGS_ID = "monitor_domain_switch"

    /**
     * Selects which MonitorUrls variant configAndStartAPM uses; stays true when the cache service
     * is missing or monitor_domain_switch is absent.
     */
    private var mUseGPMDomain = true

    /**
     * Logs one line of the event-style arguments before forwarding; callers pass 0 or null for
     * slots they do not use.
     */
    private fun beforeMonitor(
        method: String?, type: String?, key: String?, value0: String?,
        value: Float?, traceCode: String?, status: Int?,
        duration: JSONObject?, logJson: JSONObject?
    ) {
        Logger.i(
            TAG, "method=$method,type=$type,key=$key,value0=" + value0
                    + ",value=" + value + ",traceCode=" + traceCode + ",status=" + status
                    + ",duration=" + duration + ",logJson=" + logJson
        )
    }


    /**
     * Overload for the network calls monitorSLA and monitorApiError, logging timing, URL, IP,
     * trace code and status.
     */
    private fun beforeMonitor(
        method: String?, sendDuration: Long?, sendTime: Long?, sendUrl: String?,
        sendIp: String?, traceCode: String?, status: Int?, extJson: JSONObject?
    ) {
        Logger.i(
            TAG, "method=$method,sendDuratio=$sendDuration" + ",sendTime=" + sendTime
                    + ",sendUrl=" + sendUrl + ",sendIp=" + sendIp + ",traceCode="
                    + traceCode + ",status=" + status + ",extJson=" + extJson
        )
    }

    /**
     * 向服务端发一次性标志性行为和业务数据
     */
    fun monitorSLA(
        sendDuration: Long, sendTime: Long, sendUrl: String?,
        sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject
    ) {
        beforeMonitor(
            "monitorSLA", sendDuration, sendTime, sendUrl, sendIp, traceCode,
            status, extJson
        )
        com.bytedance.apm.ApmMonitor.monitorSLA(
            sendDuration, sendTime, sendUrl, sendIp, traceCode,
            status, extJson
        )
    }

    fun monitorApiError(
        sendDuration: Long, sendTime: Long, sendUrl: String?,
        sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject?
    ) {
        beforeMonitor(
            "monitorApiError", sendDuration, sendTime, sendUrl, sendIp,
            traceCode, status, extJson
        )
        com.bytedance.apm.ApmMonitor.monitorApiError(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * 全量打点
     *
     * @param type
     * @param extJson
     */
    fun monitorCommonLog(type: String?, extJson: JSONObject?) {
        // Calls made before initMonitor are dropped silently, not queued.
        if (!isInit) {
            return
        }
        beforeMonitor("monitorCommonLog", type, null, null, 0f, null, 0, null, extJson)
        com.bytedance.apm.ApmMonitor.monitorCommonLog(type, extJson)
    }

    /**
     * 实时打点
     *
     * @param type
     * @param key
     * @param value
     */
    fun monitorDirectOnTimer(type: String?, key: String?, value: Float) {
        beforeMonitor("monitorDirectOnTimer", type, key, null, value, null, 0, null, null)
        // Forwarded even before initMonitor has run.
        com.bytedance.apm.ApmMonitor.monitorDirectOnTimer(type, key, value)
    }

    /**
     * 用于创建自定义事件埋点
     *
     * @param type
     * @param status
     * @param extJson
     */
    fun monitorStatusRate(type: String?, status: Int, extJson: JSONObject?) {
        beforeMonitor("monitorStatusRate", null, type, null, 0f, null, status, null, extJson)
        com.bytedance.apm.ApmMonitor.monitorStatusRate(type, status, extJson)
    }

    /**
     * 细分打点
     *
     * @param type
     * @param duration
     * @param extJson
     */
    fun monitorDuration(type: String?, duration: JSONObject?, extJson: JSONObject?) {
        beforeMonitor("monitorDuration", null, type, null, 0f, null, 0, duration, extJson)
        // Duration calls go to MonitorUtils rather than ApmMonitor.
        MonitorUtils.monitorDuration(type, duration, extJson)
    }


    /**
     * 用于创建不支持基础事件的自定义事件打点
     *
     * @param eventsName
     * @param category
     * @param metric
     * @param extra
     */
    fun monitorEvent(eventsName: String?, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        if (!isInit) {
            return
        }
        com.bytedance.apm.ApmMonitor.monitorEvent(eventsName, category, metric, extra)
    }

    fun monitorStatusAndDuration(
        type: String?, status: Int,
        duration: JSONObject, logExtr: JSONObject
    ) {
        beforeMonitor(
            "monitorStatusAndDuration", null, type, null,
            0f, null, status, duration, logExtr
        )
        MonitorUtils.monitorStatusAndDuration(type, status, duration, logExtr)
    }

    /**
     * Forwards straight to monitorCommonLog with no init check and no logging, unlike
     * monitorCommonLog above.
     */
    fun sendLog(type: String?, ext: JSONObject) {
        com.bytedance.apm.ApmMonitor.monitorCommonLog(type, ext)
    }

    /**
     * Builds the start config and starts ApmAgent; initMonitor calls it on executor 0 after
     * ApmAgent.init, so sdkConfig and mUseGPMDomain are already set. The three middleware flags
     * default to false when the cache service or gsdk_middleware is missing, and the settings and
     * report URLs follow mUseGPMDomain.
     */
    private fun configAndStartAPM(context: Context, updateVersionCode: Int, headerJson: JSONObject?, isGpBuild: Boolean) {
        val builder = ApmStartConfig.builder()
            .aid(optAppId())
            .widget(CloudMessageWidget())
            .deviceId(AppLog.getServerDeviceId())
            .appVersion(AppLog.getVersion(context))
            .updateVersionCode(updateVersionCode.toString())
            .blockDetect(
                ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
                    ?.optBoolean("block_detect", false) ?: false
            )
            .seriousBlockDetect(
                ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
                    ?.optBoolean("serious_block_detect", false) ?: false
            )
            .blockThresholdMs(2500L)
            .useDefaultTTNetImpl(true)
            .batteryDetect(
                ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
                    ?.optBoolean("battery_detect", false) ?: false
            )
            .params(headerJson)
            .dynamicParams(object : com.bytedance.apm.core.DynamicParams {
                // Rebuilt on each call from NetUtil's common parameters, with mac_address removed
                // and game_sdk_type set to gapp.
                override fun getCommonParams(): Map<String, String> {
                    val headerMap = mutableMapOf<String, String>()
                    val valid = true
                    NetUtil.putCommonParams(headerMap, valid)
                    headerMap.remove("mac_address")
                    headerMap["game_sdk_type"] = "gapp"
                    return headerMap
                }

                override fun getSessionId(): String {
                    return AppLog.getSessionKey()
                }

                // A missing service or uniqueId gives 0; a non-numeric id is logged and also gives
                // 0.
                override fun getUid(): Long {
                    return try {
                        ModuleManager.getService(IGameSdkConfigService::class.java)?.uniqueId?.toLong() ?: 0L
                    } catch (e: NumberFormatException) {
                        Timber.e("monitor get uid error: ${e.message}")
                        0L
                    }
                }
            }).enableMultiProcessRequestSetting(true)
            .configFetchUrl(listOf(MonitorUrls.getSettingsUrl(mUseGPMDomain)))
            .defaultReportUrls(listOf(MonitorUrls.getCollectUrl(mUseGPMDomain)))
            .exceptionLogDefaultReportUrls(listOf(MonitorUrls.getExceptionUrl(mUseGPMDomain)))
            .channel(sdkConfig.channel)

        ApmAgent.getInstance().start(
            builder
                .build()
        )
    }


    /**
     * Uses gameId when it is non-empty, else appId, so an empty gameId with appId "42" gives 42;
     * throws if the core service is missing or the chosen string is not an integer.
     */
    private fun optAppId(): Int {
        val coreInternalService = ModuleManager.getService(
            ICoreInternalService::class.java
        )!!
        val sdkConfig = coreInternalService.sdkConfig
        val gameId = sdkConfig.gameId
        return if (TextUtils.isEmpty(gameId)) {
            sdkConfig.appId.toInt()
        } else {
            gameId.toInt()
        }
    }

    /**
     * Runs once; a second call returns at once even with a different sdkConfig. Steps: store
     * config, build header, hook library loading, read switches, init ApmAgent synchronously, then
     * queue the start.
     */
    fun initMonitor(context: Context, isGpBuild: Boolean, sdkConfig: SdkConfig) {
        if (isInit) {
            return
        }
        Timber.tag("gsdk_init").d("initMonitor isInit: $isInit")
        MonitorManager.sdkConfig = sdkConfig
        val headerJson = JSONObject()
        // A JSONException from any put is printed and init goes on with whatever fields were
        // already added.
        try {
            headerJson.put("git_sha", "1ea31362d")
            headerJson.put("git_branch", "release_3.20.0.99")
            val sdkVersion: String? = ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
            headerJson.put("sdkVersion", sdkVersion)
            val version: String? = ModuleManager.getService(IGameSdkConfigService::class.java)!!.getGMPatchVersion()
            headerJson.put("gm_patch_version", version)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // 初始化libraryLoader监听
        val internalService = ModuleManager.getService(ICoreInternalService::class.java)
        // When the core service offers a library loader, every library name passed to the
        // installed callback is logged and loaded through that loader.
        internalService?.libraryLoader?.let {
            o.setSoLoader(object : o.a {
                override fun loadLibrary(libraryName: String?) {
                    Timber.tag("gsdk_init").d("initMonitor loadLibrary: $libraryName")
                    it.loadLibrary(libraryName)
                }
            })
        }

        Timber.tag("gsdk_init").d("initMonitor headInfo: $headerJson")

        // Read before the start is queued, so configAndStartAPM sees this value.
        mUseGPMDomain = ModuleManager.getService(ICacheService::class.java)
            ?.optBoolean(SETTINGS_ID, true) ?: true

        // block_cpu defaults to true, unlike the start-time flags, which default to false.
        val blockCpu =ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
            ?.optBoolean("block_cpu", true) ?: true
        Timber.tag("gsdk_init").d("initMonitor ApmContext.setCurrentProcessName: ${context.packageName}")

        val configBuilder = ApmInitConfig.builder()
        configBuilder.processName(context.packageName)
        configBuilder.blockCpu(blockCpu)
        val configuration = configBuilder.build()
        // Initialization happens on the calling thread; only the start is deferred.
        ApmAgent.getInstance().init(context, configuration)

        var updateVersionCode = sdkConfig.updateVersionCode
        // Zero means unset; the installed app's version code is used instead.
        if (updateVersionCode == 0) {
            updateVersionCode = AppInfoUtil.getAppVersionCode(context)
        }
        // If the core service or executor is missing, the start is skipped, yet isInit still
        // becomes true, so a later initMonitor will not retry.
        ModuleManager.getService(ICoreInternalService::class.java)?.getExecutor(0)?.execute {
            Timber.tag("gsdk_init").d("initMonitor configAndStartAPM")
            configAndStartAPM(
                context, updateVersionCode,
                headerJson, isGpBuild
            )
        }
        isInit = true
    }


}
