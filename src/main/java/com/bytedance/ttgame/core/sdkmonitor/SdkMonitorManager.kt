/*
 * Sends the SDK's monitoring calls to one SDKMonitorUtils instance that is keyed by a fixed app
 * id. initMonitor must run first. It builds the common parameters sent with reports, picks the
 * settings and collect URLs from a cached domain switch, and registers a callback that supplies
 * per-report parameters and the session id. The monitor* methods pass their arguments straight
 * through. Every public entry point except getLogTypeSwitch first asks checkSetting and returns
 * without effect when it is false.
 */
package com.bytedance.ttgame.core.sdkmonitor

import android.content.Context
import android.text.TextUtils
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import gsdk.impl.core.DEFAULT.MonitorUrls
import org.json.JSONObject

object SdkMonitorManager {
    private const val SDK_APP_ID = "2292"
    private const val SETTINGS_ID = "monitor_domain_switch"
    /**
     * Set in initMonitor from the cached switch and passed to MonitorUrls to choose both the
     * settings URL and the collect URL.
     */
    private var mUseGPMDomain: Boolean = true

    /**
     * Prefers the game id and falls back to the app id when the game id is null or empty; for
     * example, gameId "" with appId "A" gives "A".
     */
    private fun optAppId(gameId: String, appId: String): String {
        return if (TextUtils.isEmpty(gameId)) appId else gameId
    }

    fun getLogTypeSwitch(logType: String): Boolean {
        return SDKMonitorUtils.getInstance(SDK_APP_ID).getLogTypeSwitch(logType)
    }

    fun initMonitor(
        context: Context,
        did: String,
        config: SdkConfig,
        headerParam: Map<String, String>?,
        dataProvider: ISdkMonitorLogService.DataProvider
    ) {
        if (!checkSetting()) return
        val commonParams = JSONObject()
        commonParams.put("device_id", did)
        commonParams.put("channel", config.channel)
        commonParams.put("host_aid", optAppId(config.gameId, config.appId))
        // CN builds send the SDK version here and other flavors send the global SDK version; the
        // `!!` makes a missing IGameSdkConfigService throw.
        val versionName =
            if (isCnFlavor()) ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion else ModuleManager.getService(
                IGameSdkConfigService::class.java
            )!!.globalSdkVersion
        commonParams.put(
            "app_version", versionName
        )
        // Zero means the config left the code unset, so the installed app's version code is used
        // instead; any other value is sent as is.
        commonParams.put(
            "update_version_code",
            if (config.updateVersionCode == 0) AppInfoUtil.getAppVersionCode(context) else config.updateVersionCode
        )
        commonParams.put("git_sha", "1ea31362d")
        commonParams.put("git_branch", "release_3.20.0.99")
        commonParams.put("sdkVersion", ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion)
        commonParams.put(
            "gm_patch_version", ModuleManager.getService(
                IGameSdkConfigService::class.java
            )!!.gmPatchVersion
        )
        // Header entries are put last, so a key that matches a built-in one, such as channel,
        // replaces its value.
        headerParam?.entries?.forEach { commonParams.put(it.key, it.value) }
        // Falls back to true when the cache service is unavailable, and through optBoolean's
        // default when the setting is not stored.
        mUseGPMDomain =
            ModuleManager.getService(ICacheService::class.java)?.optBoolean(SETTINGS_ID, true) ?: true
        SDKMonitorUtils.setConfigUrl(
            SDK_APP_ID, mutableListOf(MonitorUrls.getSettingsUrl(mUseGPMDomain))
        )
        SDKMonitorUtils.setDefaultReportUrl(
            SDK_APP_ID, mutableListOf(MonitorUrls.getCollectUrl(mUseGPMDomain))
        )

        (context.applicationContext)?.let {
            SDKMonitorUtils.initMonitor(context, SDK_APP_ID, commonParams, object : SDKMonitor.c {
                override fun getCommonParams(): MutableMap<String, String> {
                    // A new map is built on each call, so the flavor checks and the version lookup
                    // run every time.
                    return LinkedHashMap<String, String>().apply {
                        put("gm_region", if (isI18nFlavor()) "oversea" else "domestic")
                        // I18n builds send sdkVersion and other builds send globalSdkVersion;
                        // gm_version is left out when the chosen value is null.
                        val versionName =
                            if (isI18nFlavor()) ModuleManager.getService(
                                IGameSdkConfigService::class.java
                            )!!
                                .sdkVersion else ModuleManager.getService(IGameSdkConfigService::class.java)!!
                                .globalSdkVersion
                        versionName?.let { put("gm_version", it) }
                        // A null appId is sent as an empty string so the key is always present.
                        put("host_appid", config.appId ?: "")
                        if (isI18nFlavor()) {
                            put("oversea", "1")
                        }
                        put("game_sdk_type", "gsdk")
                    }
                }

                override fun getSessionId(): String {
                    return dataProvider.provideSessionId()
                }

            })
        }
    }

    fun monitorApiError(
        beginTime: Long,
        cacheTime: Long,
        serviceUrl: String?,
        sdkVersion: String?,
        retCode: String?,
        resultCode: Int,
        extraParams: JSONObject?
    ) {
        if (!checkSetting()) return
        SDKMonitorUtils.getInstance(SDK_APP_ID)
            .monitorApiError(
                beginTime,
                cacheTime,
                serviceUrl,
                sdkVersion,
                retCode,
                resultCode,
                extraParams
            )
    }

    fun monitorCommonLog(type: String?, log: JSONObject?) {
        if (!checkSetting()) return
        SDKMonitorUtils.getInstance(SDK_APP_ID).monitorCommonLog(type, log)
    }

    fun monitorEvent(serviceName: String?, categories: JSONObject?, metric: JSONObject?, extras: JSONObject?) {
        if (!checkSetting()) return
        SDKMonitorUtils.getInstance(SDK_APP_ID).monitorEvent(serviceName, categories, metric, extras)
    }

    fun monitorSLA(startTime: Long, endTime: Long, reqUrl: String?, fetchMode: String?, sdkVersion: String?, serviceStatus: Int, extJson: JSONObject) {

        if (!checkSetting()) return
        SDKMonitorUtils.getInstance(SDK_APP_ID)
        SDKMonitorUtils.getInstance(SDK_APP_ID).monitorSLA(startTime, endTime, reqUrl, fetchMode, sdkVersion, serviceStatus, extJson)
    }

    fun monitorStatusAndDuration(name: String?, status: Int?, category: JSONObject?, metric: JSONObject?) {
        if (!checkSetting()) return
        // A null status is reported as 0.
        SDKMonitorUtils.getInstance(SDK_APP_ID).monitorStatusAndDuration(name, status ?: 0, category, metric)
    }

    /**
     * Gate checked at the start of initMonitor and of each monitor method; a false result makes
     * those calls do nothing.
     */
    private fun checkSetting(): Boolean {
        return true
    }
}
