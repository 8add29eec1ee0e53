/*
 * Implements the IRocketMiniApi entry point. initAfterAttachBaseContext parses and merges config
 * and starts the core modules; init then sets up networking, requests the device ID and reports
 * one combined result to the caller's InitCallback. Success is reported only after both the
 * channel setup in init and the device-ID request have succeeded. Two flags in the shared
 * initWrapper track this, and each path sets its own flag and checks the other under that object's
 * lock. Device-ID callbacks move to the main thread through mainHandler before touching those
 * flags. Most other methods forward to a service looked up in ModuleManager, and every overriding
 * method is bracketed by moduleApiMonitor enter and exit calls.
 */
package com.bytedance.ttgame.channel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.core.init.ConfigParserCommon
import com.bytedance.ttgame.core.init.CoreModuleIniter
import com.bytedance.ttgame.core.init.InitResultUtils
import com.bytedance.ttgame.core.init.InitTimerUtils
import com.bytedance.ttgame.core.init.InitWraper
import com.bytedance.ttgame.core.init.MainActivityTaskLifecycleCallback
import com.bytedance.ttgame.core.init.SdkEngineCallback
import com.bytedance.ttgame.core.net.TTNetUtil
import com.bytedance.ttgame.core.net.TTRetrofitFactory
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.log.IGLogUploadCallback
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.rocketapi.IRocketMiniApi
import com.bytedance.ttgame.rocketapi.callback.ILibLoader
import com.bytedance.ttgame.rocketapi.callback.InitCallback
import com.bytedance.ttgame.rocketapi.callback.InitResult
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import timber.log.Timber

/**
 * Init state lives on the instance, so repeated init calls on one instance share the initialized
 * and didRequesting flags. initAfterAttachBaseContext has to run before init, because several init
 * paths dereference config with !!.
 */
class RocketMiniChannel : IRocketMiniApi {
    /**
     * The enter and exit calls in each method pass identical arguments: a module id, the interface
     * name, this class name, the method name, the parameter type names and the return type name.
     */
    val moduleApiMonitor: ModuleApiMonitor = ModuleApiMonitor()
    /**
     * Timber tag used for the already-initialized message in init.
     */
    private var TAG = "gsdk_init"

    /**
     * Null until initAfterAttachBaseContext parses it; init, initDid and the retry timer read it
     * with !!, so they throw if that step was skipped.
     */
    private var config: ConfigParserCommon.Config? = null

    /**
     * Becomes true once init finishes its first full pass; later init calls take the retry path
     * instead of repeating setup.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Never reset, so the device-ID request and its timer start at most once per instance.
     */
    private val didRequesting = AtomicBoolean(false)
    /**
     * Bound to the main looper, so device-ID callbacks update the flags and notify the caller on
     * the main thread, whichever thread delivers them.
     */
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the two readiness flags; the init path and the device-ID callback both lock on this
     * object while setting their own flag and reading the other one.
     */
    private var initWrapper = InitWraper()
    /**
     * Caller's callback from the most recent full init pass, read later by the device-ID
     * callbacks; stays null if init never got past the retry check.
     */
    private var initCallback: InitCallback? = null
    /**
     * Fetched at construction and again in initAfterAttachBaseContext once the app context is set
     * on ModuleManager; every use is null-safe.
     */
    private var lifecycleService: ILifecycleService?
    private var mSDKConfigMap: Map<String, Any?>? = null

    init {
        lifecycleService = ModuleManager.getService(ILifecycleService::class.java)
    }

    /**
     * Called before each failure report from the device-ID callback, so neither flag stays true
     * after a failure has been sent to the caller.
     */
    private fun clearInitWraper() {
        initWrapper.isChannelInitSuccess = false
        initWrapper.isDidInitSuccess = false
    }

    private fun initDid(context: Context) {
        // compareAndSet lets only the first caller start the request; every later call skips the
        // whole block.
        if (didRequesting.compareAndSet(false, true)) {
            val sdkCallback: ICallback<SdkEngineCallback> =
                object : ICallback<SdkEngineCallback> {
                    override fun onSuccess(sdkEngineCallback: SdkEngineCallback?) {
                        // Posted, so the flag update and the caller notification both run on the
                        // main thread.
                        mainHandler.post {
                            sdkEngineCallback?.let {
                                if (!TextUtils.isEmpty(it.did)) {
                                    // Setting the DID flag and reading the channel flag under one
                                    // lock means whichever path finishes second sees both true.
                                    // Example: init sets the channel flag first and sees DID
                                    // false, so it stays silent; this block then sets DID true,
                                    // reads channel true and reports success with the DID and
                                    // code.
                                    val channelReady = synchronized(initWrapper) {
                                        initWrapper.isDidInitSuccess = true
                                        initWrapper.isChannelInitSuccess
                                    }
                                    // If init has not finished yet, reporting success is left to
                                    // init when it sets the channel flag.
                                    if (channelReady) {
                                        val initResult = InitResult()
                                        initResult.did = it.did
                                        initResult.code = it.code
                                        initCallback?.onSuccess(initResult)
                                    }
                                } else {
                                    // An empty DID counts as failure and passes the engine's code
                                    // and message through.
                                    clearInitWraper()
                                    initCallback?.onFailed(GSDKError(
                                            it.code, it.message))
                                }
                            } ?: run {
                                // A null payload has no code or message, so a fixed error code and
                                // text are sent instead.
                                clearInitWraper()
                                initCallback?.onFailed(GSDKError(-909999, "gsdk init error"))
                            }
                        }
                    }

                    override fun onFailed(sdkEngineCallback: SdkEngineCallback?) {
                        mainHandler.post {
                            clearInitWraper()
                            // With a null payload the flags are cleared, but the caller gets no
                            // callback.
                            sdkEngineCallback?.let {
                                initCallback?.onFailed(GSDKError(
                                        it.code, it.message))
                            }
                        }
                    }
                }
            // The device-ID request and the timer are handed the same callback object; the timer
            // gets false here and true on the retry path in init.
            CoreModuleIniter.initDid(context, sdkCallback)
            InitTimerUtils.startTimer(config!!.sdkConfig, sdkCallback, false)
        }
    }

    /**
     * Creates a client UUID only when none is set, so repeated init calls keep the first one.
     */
    private fun tryAddClientUUid() {
        Timber.tag("Channel").d("tryAddClientUUid -> ")
        if (TTNetUtil.getClientUUID() == null) {
            TTNetUtil.setClientUUID(TTNetUtil.createNewUUID())
        }
    }

    /**
     * Only stores the flag; initAfterAttachBaseContext and init act on it only when it was set
     * before they read it.
     */
    override fun enableCacheService(enable: Boolean) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "enableCacheService", arrayOf("boolean"), "void")
        SdkCoreData.getInstance().isEnableCacheService = enable
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "enableCacheService", arrayOf("boolean"), "void")
    }

    /**
     * Stores the Cronet flag on SdkCoreData; nothing in this class reads it back.
     */
    override fun enableCronet(enable: Boolean) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "enableCronet", arrayOf("boolean"), "void")
        SdkCoreData.getInstance().setEnableCronet(enable)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "enableCronet", arrayOf("boolean"), "void")
    }

    /**
     * Returns whatever ModuleManager's public service lookup yields, which may be null when
     * nothing is registered for the class.
     */
    override fun <T : IModuleApi> getComponent(aClass: Class<T>): T? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "getComponent", arrayOf("java.lang.Class"), "com.bytedance.ttgame.framework.module.spi.IModuleApi")
        val result = ModuleManager.getPublicService(aClass)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "getComponent", arrayOf("java.lang.Class"), "com.bytedance.ttgame.framework.module.spi.IModuleApi")
        return result
    }

    override fun getDeviceID(): String? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "getDeviceID", arrayOf(), "java.lang.String")
        // Stays null when ICoreInternalService is not registered.
        var result: String? = null
        ModuleManager.getService(ICoreInternalService::class.java)?.let {
            result = it.getDeviceId()
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "getDeviceID", arrayOf(), "java.lang.String")
        return result
    }

    override fun getSDKConfig(): SdkConfig? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "getSDKConfig", arrayOf(), "com.bytedance.ttgame.core.SdkConfig")
        // Null when no ICoreInternalService is available to supply the config.
        var result: SdkConfig? = null
        ModuleManager.getService(ICoreInternalService::class.java)?.let {
            result = it.getSdkConfig()
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "getSDKConfig", arrayOf(), "com.bytedance.ttgame.core.SdkConfig")
        return result
    }

    /**
     * Has two paths: a retry that only reports the current result, and a full pass that sets up
     * networking, starts the device-ID request and marks the channel side ready.
     */
    override fun init(application: Context, initCallback: InitCallback) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "init", arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.callback.InitCallback"), "void")
        val appContext = application.applicationContext
        // Used only on the retry path; it replaces a null error with a fixed code and message
        // before calling the caller's callback.
        val wrapCallback = object : InitCallback {
            override fun onSuccess(initResult: InitResult) {
                initCallback.onSuccess(initResult)
            }

            override fun onFailed(gsdkError: GSDKError?) {
                initCallback.onFailed(gsdkError
                        ?: GSDKError(-909999, "gsdkError is null."))
            }
        }
        // On the retry path initCallback is not replaced, and outside the main process the caller
        // gets no callback at all.
        if (initialized.get()) {
            Timber.tag(TAG).i("gsdk has already been initialized! retry get init result")
            if (ProcessUtils.isInMainProcess(appContext)) {
                // getDeviceID() also goes through the API monitor.
                if (!TextUtils.isEmpty(getDeviceID())) {
                    wrapCallback.onSuccess(InitResultUtils.getSucInitResult(getDeviceID()))
                } else {
                    // With no device ID yet, the timer's result decides the outcome: a DID becomes
                    // success, an error becomes failure, and a null payload produces no callback.
                    InitTimerUtils.startTimer(config!!.sdkConfig, object : ICallback<SdkEngineCallback> {
                        override fun onSuccess(sdkEngineCallback: SdkEngineCallback?) {
                            sdkEngineCallback?.let {
                                wrapCallback.onSuccess(InitResultUtils.getSucInitResult(it.did))
                            }
                        }

                        override fun onFailed(sdkEngineCallback: SdkEngineCallback?) {
                            sdkEngineCallback?.let {
                                wrapCallback.onFailed(
                                        GSDKError(it.code, it.message))
                            }
                        }
                    }, true)
                }
            }
            // The exit has to be recorded here too, because the early return skips the one at the
            // end of the method.
            moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "init", arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.callback.InitCallback"), "void")
            return
        }
        // Network setup runs in every process, before the main-process-only work below.
        CoreModuleIniter.initNet(appContext)
        // Reads the flag set through enableCacheService, so that call must come before init to
        // take effect here.
        if (SdkCoreData.getInstance().isEnableCacheService) {
            CoreModuleIniter.updateCache()
        }
        // Stored before initDid starts, so it is in place before any device-ID callback can fire.
        this.initCallback = initCallback
        if (ProcessUtils.isInMainProcess(appContext)) {
            // When config or its sdkConfig is missing, no device ID is requested, so the DID flag
            // stays false and init does not report success.
            if (config != null && config!!.sdkConfig != null) {
                // Request mode and header come from these preferences, defaulting to off and
                // "prod"; the header is also handed to the config service below.
                val settings = appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)
                val isBoe = settings.getBoolean("boe_flag_open", false)
                val boeHeader = settings.getString("boe_header", "prod") ?: "prod"

                TTRetrofitFactory.init(appContext.packageName, AppInfoUtil.getAppVersionCode(appContext).toString(), isBoe, boeHeader)
                val patchVersion = SpUtil.getSharedPreferences("gm_patch_version", appContext)
                // The as-cast throws if the lookup returns null, so this path requires
                // IGameSdkConfigService to be registered.
                val gameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService
                gameSdkConfigService.setGMPatchVersion(patchVersion)
                (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).setLoginId()
                (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).setUiFlag(-1)
                (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).setBoeHeader(boeHeader)
                // Started only after networking and the config service have been set up.
                initDid(appContext)
                // The three checks are independent and each shows its own short toast, so more
                // than one can appear.
                if (config!!.sdkConfig.mIsSandBox) {
                    Toast.makeText(appContext, "当前所处的环境为沙箱环境", Toast.LENGTH_SHORT).show()
                }
                if (config!!.sdkConfig.mIsBoe) {
                    Toast.makeText(appContext, "当前所处的环境为Boe环境", Toast.LENGTH_SHORT).show()
                }
                if (SdkCoreData.getInstance().isDebug) {
                    Toast.makeText(appContext, "开启debug模式", Toast.LENGTH_SHORT).show()
                }
                // Records this launch's environment flags from the parsed config, not from the
                // preferences read above.
                SpUtil.setSharedPreferences("shared_prefs_doraemon", "is_boe_last", config!!.sdkConfig.mIsBoe, appContext)
                SpUtil.setSharedPreferences("shared_prefs_doraemon", "is_sandbox_last", config!!.sdkConfig.mIsSandBox, appContext)
            }
        }
        // Boot trigger 1 fires in every process, after the main-process setup.
        BootManager.getInstance().onTrigger(1)
        lifecycleService?.afterSdkInitialized()
        // From here on, init calls take the retry path instead of this setup.
        initialized.compareAndSet(false, true)
        tryAddClientUUid()
        // Mirror of the device-ID callback: it sets the channel flag and reads the DID flag under
        // the same lock. Example: the DID arrives first and sets its flag, so didReady is true
        // here and success is reported at once.
        val didReady = synchronized(initWrapper) {
            initWrapper.isChannelInitSuccess = true
            initWrapper.isDidInitSuccess
        }
        if (didReady) {
            // This is a fresh InitResult with no DID filled in, unlike the one built in the
            // device-ID callback, and it is called on the caller's thread rather than posted.
            initCallback.onSuccess(InitResult())
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "init", arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.callback.InitCallback"), "void")
    }

    /**
     * Must run before init, because it creates config and starts the core modules that init
     * depends on.
     */
    override fun initAfterAttachBaseContext(application: Context) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "initAfterAttachBaseContext", arrayOf("android.content.Context"), "void")
        val appContext = application.applicationContext
        // Set before any of the service lookups below.
        ModuleManager.setAppContext(appContext)
        lifecycleService = ModuleManager.getService(ILifecycleService::class.java)
        val configParser = ConfigParserCommon()
        config = configParser.parseConfig(appContext)
        // Overrides from setSDKConfig are merged only if that call came first and the map is
        // non-empty.
        if (null != mSDKConfigMap && !mSDKConfigMap!!.isEmpty()) {
            configParser.updateSDKConfig(config, mSDKConfigMap)
        }
        // Null-safe here, but initBootManager below dereferences config with !!, so a null parse
        // result throws there.
        SdkCoreData.getInstance().init(appContext, config?.sdkConfig, config?.channelConfig)
        // Debug defaults to false when config is absent.
        ModuleManager.setDebug(config?.sdkConfig?.mIsDebug ?: false)
        if (SdkCoreData.getInstance().isEnableCacheService) {
            CoreModuleIniter.initCache(appContext)
        }
        CoreModuleIniter.initBootManager(appContext, config!!.sdkConfig)
        CoreModuleIniter.initAfterConfigReady(appContext)
        CoreModuleIniter.initTimber()
        CoreModuleIniter.initEventService()
        // Lifecycle setup and the activity callback registration are skipped when sdkConfig is
        // null.
        config?.sdkConfig?.let {
            lifecycleService?.init(appContext, it, false)
            lifecycleService?.registerActivityLifecycleCallbacks(MainActivityTaskLifecycleCallback())
        }
        // Triggers 8 and 32 fire in this order, after every module above has been initialized.
        BootManager.getInstance().onTrigger(8)
        BootManager.getInstance().onTrigger(32)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "initAfterAttachBaseContext", arrayOf("android.content.Context"), "void")
    }

    /**
     * Dropped silently when no monitor log service is registered.
     */
    override fun monitorCommonLog(monitorName: String?, jsONObject: JSONObject?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "monitorCommonLog", arrayOf("java.lang.String", "org.json.JSONObject"), "void")
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.apply {
            this.monitorCommonLog(monitorName, jsONObject)
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "monitorCommonLog", arrayOf("java.lang.String", "org.json.JSONObject"), "void")
    }

    /**
     * Forwards all four values unchanged; nothing is sent when the monitor log service is missing.
     */
    override fun monitorEvent(eventName: String?, eventType: JSONObject?, jSONObjectValue: JSONObject?, jSONObjectExtra: JSONObject?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "monitorEvent", arrayOf("java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"), "void")
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.apply {
            this.monitorEvent(eventName, eventType, jSONObjectValue, jSONObjectExtra)
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "monitorEvent", arrayOf("java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"), "void")
    }

    /**
     * Passes the loader, which may be null, to the core internal service if one is registered.
     */
    override fun setLibraryLoader(iLibLoader: ILibLoader?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "setLibraryLoader", arrayOf("com.bytedance.ttgame.rocketapi.callback.ILibLoader"), "void")
        ModuleManager.getService(ICoreInternalService::class.java)?.apply {
            this.setLibraryLoader(iLibLoader)
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "setLibraryLoader", arrayOf("com.bytedance.ttgame.rocketapi.callback.ILibLoader"), "void")
    }

    /**
     * Only stored; it is read once, in initAfterAttachBaseContext, so calls after that do not
     * change config.
     */
    override fun setSDKConfig(map: Map<String, Any?>) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "setSDKConfig", arrayOf("java.util.Map"), "void")
        mSDKConfigMap = map
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "setSDKConfig", arrayOf("java.util.Map"), "void")
    }

    /**
     * Forwards the time range, scene and callback to the log service; with no log service
     * registered, the callback is never invoked.
     */
    override fun uploadLog(startTime: Long, endTime: Long, scene: String, callback: IGLogUploadCallback) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "uploadLog", arrayOf("long", "long", "java.lang.String", "com.bytedance.ttgame.main.internal.log.IGLogUploadCallback"), "void")
        ModuleManager.getService(IGLogService::class.java)?.apply {
            this.activeUploadLog(startTime, endTime, scene, callback)
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "uploadLog", arrayOf("long", "long", "java.lang.String", "com.bytedance.ttgame.main.internal.log.IGLogUploadCallback"), "void")
    }

    /**
     * Renames the main running process before running the one-argument overload, whose enter and
     * exit records nest inside this method's own pair.
     */
    override fun initAfterAttachBaseContext(application: Context, mainProcessName: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "initAfterAttachBaseContext", arrayOf("android.content.Context", "java.lang.String"), "void")
        ProcessUtils.changeMainRunningProcessName(mainProcessName)
        this.initAfterAttachBaseContext(application)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketMiniApi", "com.bytedance.ttgame.channel.RocketMiniChannel", "initAfterAttachBaseContext", arrayOf("android.content.Context", "java.lang.String"), "void")
    }
}
