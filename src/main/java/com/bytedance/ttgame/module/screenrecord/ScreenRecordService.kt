/*
 * Implements the screen-recording service facade: init wires shared collaborators together once,
 * and every other public method forwards to a service looked up from ModuleManager at call time.
 * Capture calls go to IRecordService, task, cache, upload and highlight calls to
 * IRecordProcessService, sharing to IReplayShareService, and sample cutting to
 * ISimpleProcessService. init builds a single IRetrofit and hands it to ReplayManager, the share
 * service and the processing service, then registers a remote-settings listener whose updates fill
 * ScreenRecordSettings and StorageManager. Each public method is wrapped in a matching pair of
 * moduleApiMonitor.onApiEnter and onApiExit calls. When a delegate service is not registered, the
 * method does nothing and returns false, 0, null, "" or an empty list.
 */
package com.bytedance.ttgame.module.screenrecord

import android.app.Activity
import android.app.Application
import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.gpm.api.IGPMService
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.screenrecord.api.DeleteVideoRecordCallback
import com.bytedance.ttgame.module.screenrecord.api.FetchMarketingCallback
import com.bytedance.ttgame.module.screenrecord.api.FuncType
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback
import com.bytedance.ttgame.module.screenrecord.api.ICalculateCacheCallback
import com.bytedance.ttgame.module.screenrecord.api.IDownloadMaterialCallback
import com.bytedance.ttgame.module.screenrecord.api.INeedUpdateCallback
import com.bytedance.ttgame.module.screenrecord.api.IProcessInjector
import com.bytedance.ttgame.module.screenrecord.api.IProgressCallback
import com.bytedance.ttgame.module.screenrecord.api.IRecordProcessService
import com.bytedance.ttgame.module.screenrecord.api.IRecordService
import com.bytedance.ttgame.module.screenrecord.api.IReplayShareService
import com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService
import com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService
import com.bytedance.ttgame.module.screenrecord.api.IVEVideoEditorService
import com.bytedance.ttgame.module.screenrecord.api.IVideoDownloadHandler
import com.bytedance.ttgame.module.screenrecord.api.PostProcessCallback
import com.bytedance.ttgame.module.screenrecord.api.ProcessConfig
import com.bytedance.ttgame.module.screenrecord.api.QueryKeyMomentCallback
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.ReplayGlobal
import com.bytedance.ttgame.module.screenrecord.api.ReplayRangeInfo
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback
import com.bytedance.ttgame.module.screenrecord.api.SaveToServerCallback
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback
import com.bytedance.ttgame.module.screenrecord.api.VideoFileInfo
import com.bytedance.ttgame.module.screenrecord.api.WebTrafficCallback
import com.bytedance.ttgame.module.screenrecord.lib.common.IGpmMonitor
import com.bytedance.ttgame.module.screenrecord.lib.common.IInnerReplayConfig
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.StorageManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import com.bytedance.ttgame.module.screenrecord.net.ttnetimpl.INetRetrofitApi
import com.bytedance.ttgame.module.screenrecord.net.ttnetimpl.NetApiRetrofitDelgateImpl
import com.bytedance.ttgame.module.screenrecord.net.ttnetimpl.NetInnerImpl
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import org.json.JSONObject
import timber.log.Timber

/**
 * Stateless apart from moduleApiMonitor; the shared state it sets up lives in the ReplayManager,
 * StorageManager and ScreenRecordSettings singletons.
 */
class ScreenRecordService : IScreenRecordService {

    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Initialises the replay stack in a fixed order: gather logging callbacks, read optional
     * overrides from the SDK config, build the shared retrofit, configure and init ReplayManager,
     * init the downstream services, register for remote settings, set the location injector and
     * finally emit the init event. prepare also calls this, so it can run more than once.
     */
    override fun init(context: Context) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "init",
            arrayOf("android.content.Context"),
            "void"
        )

        // The isInit guard makes repeat calls cheap and keeps ReplayManager, the services and the
        // settings listener from being set up twice. The exit call here keeps enter and exit
        // paired on the early-return path.
        if (ReplayManager.isInit()) {
            moduleApiMonitor.onApiExit(
                "screenrecord:impl:DEFAULT",
                "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
                "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
                "init",
                arrayOf("android.content.Context"),
                "void"
            )
            return
        }

        // The build flavour is fixed at compile time
        ReplayManager.REPLAY_SDK_VERSION = if ("i18n" == "cn") "3.20.0.0" else "3.20.0.1"
        Timber.tag("screenrecord-debug").d("ScreenRecordService init")

        // monitor and applog are built here and passed to ReplayManager.init below; AppLogCallback
        // keeps the context it was given.
        val monitor = MonitorCallback()
        val applog = AppLogCallback(context)
        // Each callback looks up IGPMService when it is called, not once here, so a GPM service
        // registered after init is still reached. If the service is missing, nothing is logged.
        val gpmMonitor = object : IGpmMonitor {
            override fun logSceneStart(
                scene: String?,
                scope: String?,
                params: Map<String, Any>?
            ) {
                // Errors from the GPM service are caught and logged to Timber, so a logging
                // failure never reaches the replay code that called it.
                try {
                    val gpmService = ModuleManager.getService(IGPMService::class.java)
                    gpmService?.logSceneStart(scene, scope, params)
                } catch (error: Throwable) {
                    Timber.tag("screenrecord-debug").d("error")
                    Timber.tag("screenrecord-debug").e(error)
                }
            }

            override fun logSceneInfo(
                scene: String?,
                scope: String?,
                message: String?,
                errorCode: Int
            ) {
                try {
                    val gpmService = ModuleManager.getService(IGPMService::class.java)
                    gpmService?.logSceneInfo(scene, scope, message, errorCode)
                } catch (error: Throwable) {
                    Timber.tag("screenrecord-debug").d("error")
                    Timber.tag("screenrecord-debug").e(error)
                }
            }

            override fun logSceneEnd(
                scene: String?,
                scope: String?,
                isSuccess: Boolean
            ) {
                try {
                    val gpmService = ModuleManager.getService(IGPMService::class.java)
                    gpmService?.logSceneEnd(scene, scope, isSuccess)
                } catch (error: Throwable) {
                    Timber.tag("screenrecord-debug").d("error")
                    Timber.tag("screenrecord-debug").e(error)
                }
            }
        }

        // Optional overrides come from the "screen_record" entry of the SDK raw config, which is
        // itself a JSON string. For example, {"mainProcessName":"com.example.game"} changes only
        // mainProcessName, and soLoaderName keeps its current value.
        try {
            var raw: String? = null
            val coreService = ModuleManager.getService(ICoreInternalService::class.java)
            val sdkConfig = coreService?.getSdkConfig()
            val rawJson = sdkConfig?.rawConfig
            raw = rawJson?.optString("screen_record", "")
            // An empty entry skips parsing entirely, so both ReplayManager fields keep the values
            // they already hold.
            if (raw != "") {
                val json = JSONObject(raw)
                // The current field value is the optString fallback, so a key missing from the
                // JSON leaves that field unchanged instead of clearing it.
                ReplayManager.mainProcessName = json.optString(
                    "mainProcessName",
                    ReplayManager.mainProcessName
                )
                // Because this runs on every first init, a libLoaderClassName in the config
                // overwrites any value set earlier through setLibLoaderClassName; without that
                // key, the earlier value is kept.
                ReplayManager.soLoaderName = json.optString(
                    "libLoaderClassName",
                    ReplayManager.soLoaderName
                )
            }
        } catch (e: Exception) {
            // A parse failure is only printed, so init goes on with whatever mainProcessName and
            // soLoaderName already hold.
            e.printStackTrace()
        }

        // IRetrofitService must be registered before init: the !! throws here, before
        // ReplayManager is initialised. The same IRetrofit instance then backs NetInnerImpl, the
        // share service and INetRetrofitApi.
        val retrofit: IRetrofit =
            ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(RocketConstants.GSDK_SERVER_URL)

        // innerConfig and authType are assigned before ReplayManager.init is called, so both are
        // already in place when init runs.
        ReplayManager.apply {
            // Every getter queries the live SDK services at call time, so values such as role or
            // server that change after login are picked up without re-initialising.
            innerConfig = object : IInnerReplayConfig {
                // Returns "" when the config service is missing or has no unique id.
                override fun getSdkOpenId(): String? {
                    val gameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)
                    return gameSdkConfigService?.getUniqueId() ?: ""
                }

                override fun getHost(): String {
                    return RocketConstants.GSDK_SERVER_URL
                }

                // The SDK's server id is preferred, and ReplayGlobal's serverId is used when it is
                // 0. For example, an SDK id of 2001 returns 2001, while a missing service gives 0
                // and falls back to ReplayGlobal.
                override fun getServerId(): Int {
                    // Any exception from the lookup or the toInt conversion becomes 0, which then
                    // takes the same ReplayGlobal fallback as a missing value.
                    return try {
                        val configService = ModuleManager.getService(IGameSdkConfigService::class.java)
                        configService?.getServerId()?.toInt() ?: 0
                    } catch (ignored: Exception) {
                        0
                    }.takeIf {
                        0 != it
                    }
                        ?: ReplayGlobal.getInstance().serverId
                }

                // A missing service or an empty role id both become "", and takeIf then switches
                // to ReplayGlobal's roleId. For example, "" falls back, while "r1" is returned as
                // it is.
                override fun getRoleId(): String {
                    return ((ModuleManager.getService(IGameSdkConfigService::class.java)?.getRoleId() ?: "")
                        .takeIf {
                            it.isNotEmpty()
                        } ?: ReplayGlobal.getInstance().roleId)
                }

                // Falls back to 10 when the core service or its SDK config is unavailable.
                override fun getRegion(): Int {
                    return ModuleManager.getService(ICoreInternalService::class.java)?.getSdkConfig()?.serverRegion ?: 10
                }

                // Returns "" when the core service is unavailable.
                override fun getDeviceId(): String {
                    return ModuleManager.getService(ICoreInternalService::class.java)?.getDeviceId() ?: ""
                }
            }
            authType = 0

            // The debug flag defaults to false and the app id to "" when the core service or its
            // config is missing. ReplayManager.init receives the callbacks built above and a
            // network implementation over the shared retrofit.
            init(
                context,
                ModuleManager.getService(ICoreInternalService::class.java)?.isDebug() ?: false,
                ModuleManager.getService(ICoreInternalService::class.java)?.getSdkConfig()?.appId ?: "",
                monitor,
                applog,
                gpmMonitor,
                NetInnerImpl(retrofit)
            )
        }

        (ModuleManager.getService(IReplayShareService::class.java) as ReplayShareService?)?.init(retrofit)

        // The processing service gets its own typed API created from the same retrofit that
        // ReplayManager and the share service already use.
        val netRetrofitApi = retrofit.create(INetRetrofitApi::class.java)
        val netRetrofit = NetApiRetrofitDelgateImpl(netRetrofitApi)

        // The video editor service may be null if it is not registered; that null is passed
        // through as it is. ReplayDownloadService is created fresh for each first init.
        ModuleManager.getService(IRecordProcessService::class.java)?.init(
            context,
            netRetrofit,
            ModuleManager.getService(IVEVideoEditorService::class.java),
            ReplayDownloadService()
        )

        // If ISimpleProcessService is not registered, both this init and the setDebug call below
        // are skipped.
        ModuleManager.getService(ISimpleProcessService::class.java)?.init(context)

        // Reads ReplayManager.debug only after ReplayManager.init has run above.
        ModuleManager.getService(ISimpleProcessService::class.java)?.setDebug(ReplayManager.debug)

        // Only registers a listener here; settings are applied later, when the cache service
        // reports an update.
        requestSettings(context)

        // The injector is set after IRecordProcessService.init, on the same service instance that
        // init configured.
        ModuleManager.getService(IRecordProcessService::class.java)?.setInjector(object : IProcessInjector {
            // Tries the location service's stored location first and uses the IP lookup only when
            // that is null. It returns null when the location service is not registered or neither
            // source yields a location.
            override fun getCountryCodeByIpSync(): String? {
                val locationCommonService = ModuleManager.getService(ILocationCommonService::class.java)
                var location = locationCommonService?.let {
                    return@let it.getLocationInfo(context) ?: it.getLocationByIpSync(context)
                }
                Timber.tag("screenrecord-debug").d("ILocationCommonService location?.countryCode: ${location?.countryCode}")
                return location?.countryCode
            }
        })

        // Emitted only after all setup above has finished, so it is not sent on the early-return
        // path or when an earlier step throws.
        ReplayManager.monitorEvent("gsdk_replay_service_init", null, null, null)
        // Like every public method here, the exit call is reached only when the body returns
        // normally.
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "init",
            arrayOf("android.content.Context"),
            "void"
        )
    }

    /**
     * Returns false when IRecordService is not registered; otherwise the answer is
     * IRecordService's for this activity.
     */
    override fun isSupported(activity: Activity): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "isSupported",
            arrayOf("android.app.Activity"),
            "boolean"
        )
        var isSupported = false
        val recordService = ModuleManager.getService(IRecordService::class.java)
        recordService?.let {
            isSupported = recordService.isSupported(activity)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "isSupported",
            arrayOf("android.app.Activity"),
            "boolean"
        )
        return isSupported
    }

    /**
     * Unlike the other delegating methods, prepare makes sure the stack is initialised before it
     * forwards the call.
     */
    override fun prepare(activity: Activity, callback: ScreenRecordCallback) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "prepare",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback"),
            "void"
        )
        // Initialises first, using the activity's application context, so prepare works without a
        // separate init call. Later calls return early through the isInit guard.
        init(activity.applicationContext)

        // The callback is handed over without change; if IRecordService is missing, it is never
        // invoked.
        ModuleManager.getService(IRecordService::class.java)?.let {
            it.prepare(activity, callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "prepare",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback"),
            "void"
        )
    }

    /**
     * Returns false when IRecordService is not registered.
     */
    override fun isSupportInnerRecord(): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "isSupportInnerRecord",
            arrayOf(),
            "boolean"
        )
        var isSupported = false
        val recordService = ModuleManager.getService(IRecordService::class.java)
        recordService?.let {
            isSupported = recordService.isSupportInnerRecord()
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "isSupportInnerRecord",
            arrayOf(),
            "boolean"
        )
        return isSupported
    }

    /**
     * Silently ignored when IRecordService is not registered.
     */
    override fun setUsingInnerRecord(usingInnerRecord: Boolean) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "setUsingInnerRecord",
            arrayOf("boolean"),
            "void"
        )
        ModuleManager.getService(IRecordService::class.java)?.let {
            it.setUsingInnerRecord(usingInnerRecord)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "setUsingInnerRecord",
            arrayOf("boolean"),
            "void"
        )
    }

    /**
     * Returns the id produced by IRecordService, or "" when the service is missing or returns
     * null, so callers should treat "" as no task.
     */
    override fun startScreenRecord(config: RecordConfig): String {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "startScreenRecord",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.RecordConfig"),
            "java.lang.String"
        )
        var ret: String? = null
        ModuleManager.getService(IRecordService::class.java)?.let {
            ret = it.startScreenRecord(config)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "startScreenRecord",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.RecordConfig"),
            "java.lang.String"
        )
        // A null result from the delegate also becomes "".
        return ret ?: ""
    }

    /**
     * Same null-to-"" mapping as the single-argument overload; replayDuration is passed through
     * without being checked here.
     */
    override fun startScreenRecord(replayDuration: Long, config: RecordConfig): String {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "startScreenRecord",
            arrayOf("long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"),
            "java.lang.String"
        )
        var ret: String? = null
        ModuleManager.getService(IRecordService::class.java)?.let {
            ret = it.startScreenRecord(replayDuration, config)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "startScreenRecord",
            arrayOf("long", "com.bytedance.ttgame.module.screenrecord.api.RecordConfig"),
            "java.lang.String"
        )
        return ret ?: ""
    }

    /**
     * Does not call init; with no IRecordService registered, the call is a no-op.
     */
    override fun stopScreenRecord() {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "stopScreenRecord",
            arrayOf(),
            "void"
        )
        ModuleManager.getService(IRecordService::class.java)?.stopScreenRecord()
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "stopScreenRecord",
            arrayOf(),
            "void"
        )
    }

    /**
     * Task management goes to IRecordProcessService, not IRecordService. Returns false when the
     * service is missing.
     */
    override fun deleteTaskWithId(taskId: String): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "deleteTaskWithId",
            arrayOf("java.lang.String"),
            "boolean"
        )
        var ret = false
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            ret = it.deleteTaskWithId(taskId)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "deleteTaskWithId",
            arrayOf("java.lang.String"),
            "boolean"
        )
        return ret
    }

    /**
     * videoPath may be null; it is forwarded without a check, and the result is false when the
     * service is missing.
     */
    override fun deleteLocalFile(videoPath: String?): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "deleteLocalFile",
            arrayOf("java.lang.String"),
            "boolean"
        )
        var ret = false
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            ret = it.deleteLocalFile(videoPath)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "deleteLocalFile",
            arrayOf("java.lang.String"),
            "boolean"
        )
        return ret
    }

    /**
     * Returns false when IRecordProcessService is not registered.
     */
    override fun pauseTaskWithId(taskId: String): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "pauseTaskWithId",
            arrayOf("java.lang.String"),
            "boolean"
        )
        var ret = false
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            ret = it.pauseTaskWithId(taskId)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "pauseTaskWithId",
            arrayOf("java.lang.String"),
            "boolean"
        )
        return ret
    }

    /**
     * Returns false when IRecordProcessService is not registered.
     */
    override fun resumeTaskWithId(taskId: String): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "resumeTaskWithId",
            arrayOf("java.lang.String"),
            "boolean"
        )
        var ret = false
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            ret = it.resumeTaskWithId(taskId)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "resumeTaskWithId",
            arrayOf("java.lang.String"),
            "boolean"
        )
        return ret
    }

    /**
     * Both arguments are nullable and forwarded as they are; with no service registered, the
     * callback is never called.
     */
    override fun queryVideoProgress(taskId: String?, callback: IProgressCallback?) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "queryVideoProgress",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.IProgressCallback"),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            it.queryVideoProgress(taskId, callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "queryVideoProgress",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.IProgressCallback"),
            "void"
        )
    }

    /**
     * No-op when IRecordProcessService is not registered.
     */
    override fun clearCache() {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "clearCache",
            arrayOf(),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            it.clearCache()
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "clearCache",
            arrayOf(),
            "void"
        )
    }

    /**
     * The callback is not invoked when IRecordProcessService is missing, so callers waiting on it
     * get no answer.
     */
    override fun calculateCacheSize(callback: ICalculateCacheCallback) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "calculateCacheSize",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.ICalculateCacheCallback"),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            it.calculateCacheSize(callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "calculateCacheSize",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.ICalculateCacheCallback"),
            "void"
        )
    }

    /**
     * The callback is not invoked when IRecordProcessService is missing.
     */
    override fun postRecordProcess(taskId: String, callback: PostProcessCallback) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "postRecordProcess",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.PostProcessCallback"),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            it.postRecordProcess(taskId, callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "postRecordProcess",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.PostProcessCallback"),
            "void"
        )
    }

    /**
     * Returns "" when the service is missing or the delegate returns null.
     */
    override fun getReplayTrackIdForTask(taskId: String): String {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "getReplayTrackIdForTask",
            arrayOf("java.lang.String"),
            "java.lang.String"
        )
        var ret: String? = null
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            ret = it.getReplayTrackIdForTask(taskId)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "getReplayTrackIdForTask",
            arrayOf("java.lang.String"),
            "java.lang.String"
        )
        return ret ?: ""
    }

    /**
     * maxSpeedPerSecond is not range-checked here. Returns false when IRecordProcessService is
     * missing.
     */
    override fun setUploadMaxSpeed(maxSpeedPerSecond: Int, taskId: String): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "setUploadMaxSpeed",
            arrayOf("int", "java.lang.String"),
            "boolean"
        )
        var ret = false
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            ret = it.setUploadMaxSpeed(maxSpeedPerSecond, taskId)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "setUploadMaxSpeed",
            arrayOf("int", "java.lang.String"),
            "boolean"
        )
        return ret
    }

    /**
     * Returns null when IRecordProcessService is missing, as well as whenever the delegate itself
     * returns null.
     */
    override fun obtainDownloadHandler(
        app: Application,
        videoFileInfo: VideoFileInfo
    ): IVideoDownloadHandler? {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "obtainDownloadHandler",
            arrayOf("android.app.Application", "com.bytedance.ttgame.module.screenrecord.api.VideoFileInfo"),
            "com.bytedance.ttgame.module.screenrecord.api.IVideoDownloadHandler"
        )

        var ret: IVideoDownloadHandler? = null
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            ret = it.obtainDownloadHandler(app, videoFileInfo)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "obtainDownloadHandler",
            arrayOf("android.app.Application", "com.bytedance.ttgame.module.screenrecord.api.VideoFileInfo"),
            "com.bytedance.ttgame.module.screenrecord.api.IVideoDownloadHandler"
        )
        return ret
    }

    /**
     * The context argument is not used. The answer comes from IRecordService's audio inner-record
     * support and is false when that service is missing.
     */
    override fun isAudioHookEnable(context: Context): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "isAudioHookEnable",
            arrayOf("android.content.Context"),
            "boolean"
        )
        var ret = false
        ModuleManager.getService(IRecordService::class.java)?.let {
            ret = it.isSupportAudioInnerRecord()
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "isAudioHookEnable",
            arrayOf("android.content.Context"),
            "boolean"
        )
        return ret
    }

    /**
     * Reads the audio real-time flag from StorageManager rather than from a service. That flag is
     * written by the settings listener in requestSettings, so it reflects the last remote settings
     * update persisted for this context.
     */
    override fun enableAudioRealTime(context: Context): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "enableAudioRealTime",
            arrayOf("android.content.Context"),
            "boolean"
        )
        val ret = StorageManager.optAudioRealTime(context)
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "enableAudioRealTime",
            arrayOf("android.content.Context"),
            "boolean"
        )
        return ret
    }

    /**
     * Forwards all arguments unchanged to IReplayShareService, the same service that received the
     * shared retrofit during init. No-op when the service is missing.
     */
    override fun shareVideo(
        activity: Activity,
        path: String,
        aid: String,
        shareId: String,
        platform: Int,
        roleId: String,
        videoCovers: java.util.ArrayList<String>?,
        callback: TTShareEventCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "shareVideo",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "int",
                "java.lang.String",
                "java.util.ArrayList",
                "com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback"
            ),
            "void"
        )

        ModuleManager.getService(IReplayShareService::class.java)?.let {
            it.shareVideo(activity, path, aid, shareId, platform, roleId, videoCovers, callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "shareVideo",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "int",
                "java.lang.String",
                "java.util.ArrayList",
                "com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback"
            ),
            "void"
        )
    }

    /**
     * Returns false when IReplayShareService is not registered.
     */
    override fun shareBehindEnable(): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "shareBehindEnable",
            arrayOf(),
            "boolean"
        )
        var ret = false
        ModuleManager.getService(IReplayShareService::class.java)?.let {
            ret = it.shareBehindEnable()
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "shareBehindEnable",
            arrayOf(),
            "boolean"
        )
        return ret
    }

    /**
     * Forwards to IReplayShareService with roleName and hashtagIds possibly null. No-op when the
     * service is missing.
     */
    override fun shareVideoBehind(
        activity: Activity,
        path: String,
        aid: String,
        shareId: String,
        platform: Int,
        roleId: String,
        roleName: String?,
        hashtagIds: java.util.ArrayList<String>?,
        enableProduction: Boolean,
        callback: TTShareEventCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "shareVideoBehind",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.util.ArrayList",
                "boolean",
                "com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback"
            ),
            "void"
        )

        ModuleManager.getService(IReplayShareService::class.java)?.let {
            it.shareVideoBehind(activity, path, aid, shareId, platform, roleId, roleName, hashtagIds, enableProduction, callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "shareVideoBehind",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.util.ArrayList",
                "boolean",
                "com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback"
            ),
            "void"
        )
    }

    /**
     * The params map is passed through without inspection. The callback is not invoked when
     * IRecordProcessService is missing.
     */
    override fun deleteVideoRecord(
        context: Context,
        params: Map<String, Any>,
        callback: DeleteVideoRecordCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "deleteVideoRecord",
            arrayOf(
                "android.content.Context",
                "java.util.Map",
                "com.bytedance.ttgame.module.screenrecord.api.DeleteVideoRecordCallback"
            ),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            it.deleteVideoRecord(context, params, callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "deleteVideoRecord",
            arrayOf(
                "android.content.Context",
                "java.util.Map",
                "com.bytedance.ttgame.module.screenrecord.api.DeleteVideoRecordCallback"
            ),
            "void"
        )
    }

    /**
     * The result arrives through the callback; with no IRecordProcessService registered, that
     * callback is never invoked.
     */
    override fun fetchUserVideoList(
        context: Context,
        params: Map<String, Any>,
        callback: FetchMarketingCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "fetchUserVideoList",
            arrayOf(
                "android.content.Context",
                "java.util.Map",
                "com.bytedance.ttgame.module.screenrecord.api.FetchMarketingCallback"
            ),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            it.fetchUserVideoList(context, params, callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "fetchUserVideoList",
            arrayOf(
                "android.content.Context",
                "java.util.Map",
                "com.bytedance.ttgame.module.screenrecord.api.FetchMarketingCallback"
            ),
            "void"
        )
    }

    /**
     * Returns the task id from IRecordProcessService, or "" when the service is missing or returns
     * null.
     */
    override fun generateHighlightTask(config: ProcessConfig): String {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "generateHighlightTask",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.ProcessConfig"),
            "java.lang.String"
        )
        var ret: String? = null
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            ret = it.generateHighlightTask(config)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "generateHighlightTask",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.ProcessConfig"),
            "java.lang.String"
        )
        return ret ?: ""
    }

    /**
     * Always returns a non-null list: empty when the service is missing or returns null.
     */
    override fun fetchLastPendingHighlightVideos(
        app: Application,
        callback: PostProcessCallback
    ): List<String> {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "fetchLastPendingHighlightVideos",
            arrayOf("android.app.Application", "com.bytedance.ttgame.module.screenrecord.api.PostProcessCallback"),
            "java.util.List"
        )
        // The elvis operator covers both a missing service and a null delegate result.
        val ret = ModuleManager.getService(IRecordProcessService::class.java)?.fetchLastPendingHighlightVideos(app, callback)
            ?: emptyList<String>()
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "fetchLastPendingHighlightVideos",
            arrayOf("android.app.Application", "com.bytedance.ttgame.module.screenrecord.api.PostProcessCallback"),
            "java.util.List"
        )
        return ret
    }

    /**
     * Returns 0 when IRecordService is not registered, so 0 cannot be told apart from a genuine
     * zero timestamp.
     */
    override fun fetchCurrentRecordingTimestamp(): Long {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "fetchCurrentRecordingTimestamp",
            arrayOf(),
            "long"
        )
        var ret = 0L
        ModuleManager.getService(IRecordService::class.java)?.let {
            ret = it.fetchCurrentRecordingTimestamp()
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "fetchCurrentRecordingTimestamp",
            arrayOf(),
            "long"
        )
        return ret
    }

    /**
     * No-op when IRecordProcessService is not registered, and the callback is then never called.
     */
    override fun downloadMaterial(callback: IDownloadMaterialCallback) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "downloadMaterial",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.IDownloadMaterialCallback"),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            it.downloadMaterial(callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "downloadMaterial",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.IDownloadMaterialCallback"),
            "void"
        )
    }

    /**
     * No-op when IRecordProcessService is not registered.
     */
    override fun requestNeedUpdate(callback: INeedUpdateCallback) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "requestNeedUpdate",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.INeedUpdateCallback"),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.let {
            it.requestNeedUpdate(callback)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "requestNeedUpdate",
            arrayOf("com.bytedance.ttgame.module.screenrecord.api.INeedUpdateCallback"),
            "void"
        )
    }

    /**
     * Goes to IRecordService, while init writes ReplayManager.mainProcessName from the SDK config.
     * This setter does not touch that field.
     */
    override fun setMainProcessName(mainProcessName: String) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "setMainProcessName",
            arrayOf("java.lang.String"),
            "void"
        )
        ModuleManager.getService(IRecordService::class.java)?.let {
            it.setMainProcessName(mainProcessName)
        }
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "setMainProcessName",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * Writes the shared ReplayManager field directly, with no service lookup. If called before
     * init, a libLoaderClassName in the SDK config replaces it when init runs.
     */
    override fun setLibLoaderClassName(loaderClassName: String) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "setLibLoaderClassName",
            arrayOf("java.lang.String"),
            "void"
        )
        ReplayManager.soLoaderName = loaderClassName
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "setLibLoaderClassName",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * No-op when IRecordProcessService is not registered.
     */
    override fun saveToServer(taskId: String, saveToServerCallback: SaveToServerCallback) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "saveToServer",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.SaveToServerCallback"),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.saveToServer(taskId, saveToServerCallback)
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "saveToServer",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.SaveToServerCallback"),
            "void"
        )
    }

    /**
     * No-op when IRecordProcessService is not registered.
     */
    override fun hasKeyMoment(taskId: String, cb: QueryKeyMomentCallback) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "hasKeyMoment",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.QueryKeyMomentCallback"),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.hasKeyMoment(taskId, cb)
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "hasKeyMoment",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.screenrecord.api.QueryKeyMomentCallback"),
            "void"
        )
    }

    /**
     * No-op when IRecordProcessService is not registered.
     */
    override fun getWebTraffic(taskId: String, funcType: FuncType, trafficCallback: WebTrafficCallback) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "getWebTraffic",
            arrayOf(
                "java.lang.String",
                "com.bytedance.ttgame.module.screenrecord.api.FuncType",
                "com.bytedance.ttgame.module.screenrecord.api.WebTrafficCallback"
            ),
            "void"
        )
        ModuleManager.getService(IRecordProcessService::class.java)?.getWebTraffic(taskId, funcType, trafficCallback)
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "getWebTraffic",
            arrayOf(
                "java.lang.String",
                "com.bytedance.ttgame.module.screenrecord.api.FuncType",
                "com.bytedance.ttgame.module.screenrecord.api.WebTrafficCallback"
            ),
            "void"
        )
    }

    /**
     * Sample cutting is the only call routed to ISimpleProcessService. Returns "" when that
     * service is missing or returns null.
     */
    override fun sampleProcessVideo(videoPath: String, ranges: List<ReplayRangeInfo>, sampleCutResultCallback: SampleCutResultCallback): String {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "sampleProcessVideo",
            arrayOf(
                "java.lang.String",
                "java.util.List",
                "com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback"
            ),
            "java.lang.String"
        )
        val ret = ModuleManager.getService(ISimpleProcessService::class.java)?.sampleProcessVideo(videoPath, ranges, sampleCutResultCallback) ?: ""
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "sampleProcessVideo",
            arrayOf(
                "java.lang.String",
                "java.util.List",
                "com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback"
            ),
            "java.lang.String"
        )
        return ret
    }

    /**
     * Served by IRecordService, not the processing service. No-op when it is missing.
     */
    override fun getRecordSourceVideo(taskId: String?, callback: GetRecordVideoCallback?) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "getRecordSourceVideo",
            arrayOf(
                "java.lang.String",
                "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"
            ),
            "void"
        )
        ModuleManager.getService(IRecordService::class.java)?.getRecordSourceVideo(taskId, callback)
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "com.bytedance.ttgame.module.screenrecord.ScreenRecordService",
            "getRecordSourceVideo",
            arrayOf(
                "java.lang.String",
                "com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback"
            ),
            "void"
        )
    }

    /**
     * Registers for changes to the "gsdk_screenrecord" remote settings; nothing is read here. The
     * listener keeps the context given to init, which is the application context when init was
     * reached through prepare.
     */
    private fun requestSettings(context: Context) {
        val settingsId = "gsdk_screenrecord"
        // Without an ICacheService, no listener is registered, so StorageManager keeps whatever
        // settings it stored before.
        ModuleManager.getService(ICacheService::class.java)?.run {
            this.addRemoteUpdateListener(settingsId, object : IRemoteConfigListener {
                // Re-reads the settings from the cache on each update, so repeated updates each
                // apply the latest snapshot.
                override fun onUpdate() {
                    try {
                        val cacheService = ModuleManager.getService(ICacheService::class.java)
                        // A missing settings object becomes an empty JSONObject, so "{}" is stored
                        // and ScreenRecordSettings is initialised from an empty object.
                        val screenRecordSettingsJson = cacheService?.optJsonObject(settingsId)
                            ?: JSONObject()
                        // The raw JSON is persisted before parsing, so the stored copy is written
                        // even if the steps after it fail.
                        StorageManager.saveSpSettings(context, screenRecordSettingsJson.toString())
                        ScreenRecordSettings.init(screenRecordSettingsJson)
                        // Must come after ScreenRecordSettings.init so that the saved flag comes
                        // from the settings just loaded. enableAudioRealTime reads this stored
                        // value back.
                        StorageManager.saveAudioRealTime(context, ScreenRecordSettings.optAudioRealTime())
                        Timber.tag("screenrecord-debug").d("onUpdate, screenrecordSettings = $screenRecordSettingsJson")
                    } catch (e: Throwable) {
                        // Any failure is logged, and the finally block still runs.
                        Util.errorLog("catch JSONException, error message is ${e.message}")
                    } finally {
                        // Runs whether the update succeeded or not. The domain switch defaults to
                        // true when the cache service or the key is missing.
                        ReplayManager.useGPMDomain = ModuleManager.getService(ICacheService::class.java)?.optBoolean("monitor_domain_switch", true) ?: true
                    }
                }
            })
        }
    }
}
