/*
 * Runs the SDK core startup in stages from a single object. initAfterConfigReady sets up hosts,
 * config, logging helpers, i18n and the network layer. initDid registers a device-registration
 * listener, sets up AppLog and TeaAgent, then installs lifecycle hooks. Every listener callback
 * can call initAfterDidReady, which runs the post-did work once for the first non-empty did:
 * monitoring, a boot trigger, the backend launch event and the success callback. The flags
 * appLogInited, afterDidInited and networkInit make one-time steps idempotent, while gaidInfo and
 * the two did timestamps feed the launch event. Many steps fetch services with !!, so those
 * services must already be registered in ModuleManager.
 */
package com.bytedance.ttgame.core.init

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.bytedance.applog.monitor.b
import com.bytedance.applog.monitor.d_2
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.NetworkClient
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.applog.ApplogUtils
import com.bytedance.ttgame.core.applog.BaseAppLogContextHolder
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.core.monitor.MonitorManager
import com.bytedance.ttgame.core.net.TTNetUtil
import com.bytedance.ttgame.core.scheduler.SchedulerService
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.boot_manager.BootConfig
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.event.IEventClient
import com.bytedance.ttgame.main.event.IEventService
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.log.GLogPathData
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.AppLogCache
import com.ss.android.common.applog.AppLogMonitor
import com.ss.android.common.applog.EventVerify
import com.ss.android.common.applog.TeaAgent
import com.ss.android.common.applog.TeaConfigBuilder
import com.ss.android.common.lib.AppLogNewUtils
import com.ss.android.common.util.a
import com.ss.android.deviceregister.DeviceRegisterManager
import gsdk.impl.main.DEFAULT.AppInfoProvider
import gsdk.impl.main.DEFAULT.AppLogAgent
import gsdk.impl.core.DEFAULT.LogUrls
import gsdk.impl.core.DEFAULT.ParamStore
import gsdk.impl.core.DEFAULT.SdkNetworkInit
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object CoreModuleIniter {

    /**
     * Shared tag for every init log line here, including the Log.w fallbacks used when the cache
     * or settings cannot be read.
     */
    const val TAG_GSDK_INIT = "gsdk_init"

    @Volatile
    private var gaidInfo: GaidInfo = GaidInfo()

    /**
     * Holds the listener that initDid registers. The code shown here only assigns it and never
     * reads it back.
     */
    private var onDeviceConfigUpdateListener: DeviceRegisterManager.a? = null

    /**
     * 保证网络只初始化一次
     */
    private val networkInit = AtomicBoolean(false)

    /**
     * Both are epoch milliseconds. getDidTime is set once the post-did work passes its guards, and
     * initDidTime is set in initDid after initAppLog. sendLaunch reports them as a triple: 1000
     * and 1750 give [1000, 1750, 750].
     */
    private var getDidTime = 0L
    private var initDidTime = 0L

    /**
     * Makes AppLog flush its queued events whenever the whole process moves to the background, not
     * when a single activity does.
     */
    private fun applogFlushOnBackground() {
        ModuleManager.getService(IGLogService::class.java)?.d(
            TAG_GSDK_INIT,
            GLogPathData.Builder("applogFlushOnBackground")
                .setCurrentClass(CoreModuleIniter::class.java.simpleName)
                .setCurrentMethod("applogFlushOnBackground")
                .build()
        )

        // Posted to the main looper because the androidx lifecycle registry requires addObserver
        // to be called on the main thread. This lets initDid be called from any thread.
        Handler(Looper.getMainLooper()).post {
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
                // ProcessLifecycleOwner sends ON_STOP only after the last visible activity stops,
                // so switching between activities inside the app does not trigger a flush.
                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                fun onBackground() {
                    ModuleManager.getService(IGLogService::class.java)?.d(
                        TAG_GSDK_INIT, "onBackground"
                    )
                    AppLog.flush()
                }
            })
        }
    }

    /**
     * Sent as did_type in the active event built by sendActiveEvent.
     */
    var didType: Int = 0

    /**
     * Set only at the very end of initAppLog. A repeated initDid therefore skips AppLog setup, but
     * an exception thrown partway through leaves the flag false so a later call runs setup again.
     */
    private var appLogInited: Boolean = false

    /**
     * Several listener callbacks can reach initAfterDidReady. This flag makes the monitor setup,
     * launch event and success callback happen once. It is set only after the callback returns, so
     * a failure before that point lets a later call retry.
     */
    private var afterDidInited = false

    /**
     * Values for launch_type in sendLaunch. Only the backend value also attaches gaid_info.
     */
    const val LAUNCH_FRONTEND: String = "frontend"
    const val LAUNCH_BACKEND: String = "backend"

    /**
     * Does the post-did work in a fixed order: start monitoring, fire the boot trigger, send the
     * backend launch event, then report the did to the caller.
     */
    private fun doInitAfterDidReadyOnMainThread(
        did: String,
        callback: ICallback<SdkEngineCallback>
    ) {
        if (afterDidInited) return

        // An empty did returns without setting afterDidInited, so a later callback that carries a
        // real did can still complete initialisation.
        if (TextUtils.isEmpty(did)) {
            ModuleManager.getService(IGLogService::class.java)
                ?.d(TAG_GSDK_INIT, "init after did ready fail, because did is empty")
            return
        }

        ModuleManager.getService(IGLogService::class.java)?.d(
            TAG_GSDK_INIT, GLogPathData.Builder("doInitAfterDidReadyOnMainThread")
                .setCurrentClass(
                    CoreModuleIniter::class.java.simpleName
                )
                .setCurrentMethod("doInitAfterDidReadyOnMainThread")
                .build()
        )

        // Becomes the second element of did_time in the launch event.
        getDidTime = System.currentTimeMillis()

        val coreInternalService = ModuleManager.getService(
            ICoreInternalService::class.java
        )!!
        val sdkConfig = coreInternalService.sdkConfig

        // The session key is passed as a lambda, so the monitor reads the current AppLog session
        // key whenever it needs one instead of a value captured now.
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!
            .initMonitor(
                BaseSdkCoreData.appContext,
                did,
                sdkConfig,
                null
            ) { AppLog.getSessionKey() }
        MonitorManager.initMonitor(BaseSdkCoreData.appContext, true, sdkConfig)
        // Fires boot trigger 2 only after both monitors are initialised.
        BootManager.getInstance().onTrigger(2)
        Timber.tag(TAG_GSDK_INIT).d("initMonitor")

        ModuleManager.getService(IGLogService::class.java)
            ?.d(TAG_GSDK_INIT, "基础服务初始化成功, did is = $did")

        // Sent before the callback, so the launch event already carries getDidTime and the latest
        // gaidInfo.
        sendLaunch(LAUNCH_BACKEND)

        // Code 0 together with the did is the success result that initDid's caller receives.
        callback.onSuccess(SdkEngineCallback().apply {
            this.did = did
            code = 0
        })

        afterDidInited = true
    }

    /**
     * Returns true only when a non-empty event_send_host is stored in preferences. initAppLog uses
     * the same stored value as the verification URL.
     */
    internal fun isCheckApplog(context: Context): Boolean {
        return !TextUtils.isEmpty(
            SpUtil.getSharedPreferences(
                "event_send_host", context, ""
            )
        )
    }

    /**
     * Fires boot trigger 16 only when both the server device id and the install id are non-empty.
     * There is no one-time guard here, so each listener callback that finds both ids fires the
     * trigger again.
     */
    internal fun tryStartBootTaskAfterDeviceIdGot() {
        ModuleManager.getService(IGLogService::class.java)?.d(
            TAG_GSDK_INIT, GLogPathData.Builder("tryStartBootTaskAfterDeviceIdGot")
                .setCurrentClass(CoreModuleIniter::class.java.simpleName)
                .setCurrentMethod("tryStartBootTaskAfterDeviceIdGot")
                .build()
        )
        val did = TeaAgent.getServerDeviceId()
        val iid = TeaAgent.getInstallId()

        if (!TextUtils.isEmpty(
                did
            ) && !TextUtils.isEmpty(iid)
        ) {
            ModuleManager.getService(IGLogService::class.java)
                ?.d(TAG_GSDK_INIT, "both got did = $did, iid = $iid")
            BootManager.getInstance().onTrigger(16)
        }
    }

    /**
     * 配置就绪后初始化调试开关、域名、ApplogUtils、I18n及TTNet等
     */
    fun initAfterConfigReady(app: Context) {
        // The order of steps matters. The context holder must be initialised before TTNet receives
        // its AppLogInfoContext, because addCommonParams fetches the tea agent from that holder on
        // every request.
        val iGLogService: IGLogService? = ModuleManager.getService(IGLogService::class.java)
        if (iGLogService != null) {
            iGLogService.d(
                TAG_GSDK_INIT,
                GLogPathData.Builder("initAfterAttachBaseContext")
                    .setCurrentClass(CoreModuleIniter::class.java.getSimpleName())
                    .setCurrentMethod("initAfterConfigReady")
                    .build()
            )
        }

        val coreInternalService = ModuleManager.getService(
            ICoreInternalService::class.java
        )!!
        val sdkConfig = coreInternalService.sdkConfig

        // The debug flag comes from the same core internal service that supplies sdkConfig.
        ModuleManager.setDebug(ModuleManager.getService(ICoreInternalService::class.java)!!.isDebug)

        // Both parameter maps from ParamStore are handed over together with the config.
        RocketConstants.init(
            sdkConfig, ParamStore.getFallbackParamMap(),
            ParamStore.getPrimaryParamMap()
        )

        val retrofitService = ModuleManager.getService(
            IRetrofitService::class.java
        )!!
        retrofitService.initHost(sdkConfig)

        ModuleManager.getService(IGameSdkConfigService::class.java)!!.init(app)

        ApplogUtils.init(app, sdkConfig)

        I18nUtils.init(app, sdkConfig)

        // This must run before setAppLogInfoContext below, whose addCommonParams depends on the
        // holder.
        BaseAppLogContextHolder.getInstance().init(AppLogAgent())
        val telephonyManager =
            app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // networkOperator is the operator's MCC+MNC string and is empty when no operator is
        // registered.
        TTNetUtil.init(app, telephonyManager.networkOperator, sdkConfig)
        // This bridge lets TTNet fetch common params, ids and custom headers lazily on each
        // request, so values that change after init are still used.
        TTNetUtil.setAppLogInfoContext(object : TTNetUtil.AppLogInfoContext {
            override fun addCommonParams(url: String?, isApi: Boolean): String {
                return BaseAppLogContextHolder.getInstance().fetchTeaAgent()
                    .addCommonParams(url, isApi)
            }

            override fun getAdjustDid(): String? {
                return ApplogUtils.getAdjustDid()
            }

            override fun getAppsFlyerUID(context: Context): String? {
                return ApplogUtils.getAppsFlyerUID(context)
            }

            override fun getCustomHeaders(): Bundle? {
                return ApplogUtils.getCustomHeaders()
            }
        })
    }

    /**
     * did获取完成之后需要设置的参数
     */
    fun initAfterDidReady(
        did: String,
        callback: ICallback<SdkEngineCallback>
    ) {
        // Entry point for the device-registration listener. It only chooses the thread; the
        // one-time and empty-did rules live in doInitAfterDidReadyOnMainThread.
        val iGLogService: IGLogService? = ModuleManager.getService(IGLogService::class.java)
        if (iGLogService != null) {
            iGLogService.d(
                TAG_GSDK_INIT,
                GLogPathData.Builder("initAfterAttachBaseContext")
                    .setCurrentClass(CoreModuleIniter::class.java.simpleName)
                    .setCurrentMethod("initAfterDidReady")
                    .build()
            )
        }
        // Off the main thread, the work is handed to the core service's executor 3. If that
        // service or executor is absent, nothing runs and the callback is never invoked. On the
        // main thread the work runs inline.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ModuleManager.getService(
                ICoreInternalService::class.java
            )?.getExecutor(3)?.execute {
                ModuleManager.getService(IGLogService::class.java)
                    ?.d(TAG_GSDK_INIT, "Not invoke from main Thread")
                doInitAfterDidReadyOnMainThread(did, callback)
            }
        } else {
            ModuleManager.getService(IGLogService::class.java)?.d(TAG_GSDK_INIT, "invoke from main thread")
            doInitAfterDidReadyOnMainThread(did, callback)
        }
    }

    fun initTimber() {
        // Plants a tree only when none exists, so repeated calls do not print every log line
        // twice.
        if (Timber.treeCount == 0) {
            Timber.plant(object : Timber.DebugTree() {
                override fun createStackElementTag(element: StackTraceElement): String {
                    return super.createStackElementTag(element) + "(Line " + element.lineNumber + ")"
                }

                override fun log(
                    priority: Int,
                    tag: String?,
                    message: String,
                    t: Throwable?
                ) {
                    // Prefixes the tag with the thread name, so tag "x" on main becomes "<main>
                    // x", and a null tag becomes "<main> ".
                    super.log(
                        priority, "<" + Thread.currentThread()
                            .name + "> " + (tag ?: ""), message, t
                    )
                }
            })
        }
    }

    /**
     * The listener is registered before initAppLog runs TeaAgent.init, so registration callbacks
     * raised during init are not missed. There is no one-time guard here: a second call adds
     * another listener and registers the lifecycle callbacks again, while initAppLog itself is
     * skipped.
     */
    fun initDid(
        app: Context,
        callback: ICallback<SdkEngineCallback>
    ) {
        ModuleManager.getService(IGLogService::class.java)?.d(
            TAG_GSDK_INIT, GLogPathData.Builder("initDid")
                .setCurrentClass(
                    CoreModuleIniter::class.java.simpleName
                )
                .setCurrentMethod("initDid")
                .build()
        )

        // Unlike the log call above, this one uses !!, so a missing log service throws at this
        // point.
        ModuleManager.getService(IGLogService::class.java)!!.d(
            TAG_GSDK_INIT, GLogPathData.Builder("init")
                .setCurrentClass(
                    CoreModuleIniter::class.java.simpleName
                )
                .setCurrentMethod("initDid")
                .build()
        )

        DeviceRegisterManager.addOnDeviceConfigUpdateListener(object : DeviceRegisterManager.a {
            override fun onDeviceRegistrationInfoChanged(initDid: String, initIid: String) {
                // Only a non-empty did is forwarded, but the boot trigger check below runs either
                // way.
                if (!TextUtils.isEmpty(initDid)) {
                    initAfterDidReady(initDid, callback)
                }
                tryStartBootTaskAfterDeviceIdGot()
            }

            override fun onDidLoadLocally(loadLocally: Boolean) {
                // A did loaded from local storage is read back from TeaAgent. An empty value is
                // rejected later in doInitAfterDidReadyOnMainThread.
                if (loadLocally) {
                    initAfterDidReady(TeaAgent.getServerDeviceId(), callback)
                }
                tryStartBootTaskAfterDeviceIdGot()
            }

            override fun onRemoteConfigUpdate(
                isNewUser: Boolean,
                remoteConfigUpdated: Boolean
            ) {
                // For new users the did is also read from TeaAgent once the remote config arrives.
                if (isNewUser) {
                    initAfterDidReady(TeaAgent.getServerDeviceId(), callback)
                }
                tryStartBootTaskAfterDeviceIdGot()
            }
        }.also { onDeviceConfigUpdateListener = it })

        // The cast requires an Application context; any other Context throws ClassCastException
        // here.
        initAppLog(app as Application)

        // 初始化时间
        initDidTime = System.currentTimeMillis()

        app.registerActivityLifecycleCallbacks(LifecycleCallbackAdapter())

        // 进入后台时flush applog
        applogFlushOnBackground()
    }

    /**
     * Wires AppLog's logger, HTTP transport, TeaAgent config, event verification and a delayed
     * monitor uploader, in that order.
     */
    private fun initAppLog(app: Context) {
        if (appLogInited) {
            return
        }

        val iGLogService: IGLogService? = ModuleManager.getService(IGLogService::class.java)
        if (iGLogService != null) {
            iGLogService.d(
                TAG_GSDK_INIT,
                GLogPathData.Builder("initAppLog")
                    .setCurrentClass(CoreModuleIniter::class.java.getSimpleName())
                    .setCurrentMethod("initAppLog")
                    .build()
            )
        }

        val iCoreInternalService = ModuleManager.getService(ICoreInternalService::class.java)
        if (iCoreInternalService != null) {
            val libraryLoader =
                iCoreInternalService.libraryLoader
            if (libraryLoader != null) {
                // A failure to load the Encryptor library is only logged, and AppLog setup
                // continues without it.
                try {
                    libraryLoader.loadLibrary("Encryptor")
                } catch (e: Throwable) {
                    ModuleManager.getService(IGLogService::class.java)
                        ?.e(
                            TAG_GSDK_INIT,
                            "loadLibrary Encryptor error: " + e.cause + ", " + e.localizedMessage
                        )
                }
            }
        }

        val coreInternalService = ModuleManager.getService(
            ICoreInternalService::class.java
        )!!
        val sdkConfig = coreInternalService.sdkConfig

        Logger.setLogLevel(if (sdkConfig.mIsDebug) 2 else 6)

        AppLog.addSessionHook(SdkCoreData.getInstance())
        val logService = ModuleManager.getService(IGLogService::class.java)!!
        // Sends AppLog's own logging to the log service under the tag "AppLog". Null messages are
        // ignored and the throwable is not forwarded.
        AppLog.setLogger(object : a {
            override fun d(p0: String?, p1: Throwable?) {
                p0?.let {
                    logService.d("AppLog", it)
                }
            }

            override fun e(p0: String?, p1: Throwable?) {
                p0?.let {
                    logService.e("AppLog", it)
                }
            }

            override fun i(p0: String?, p1: Throwable?) {
                p0?.let {
                    logService.i("AppLog", it)
                }
            }

            override fun v(p0: String?, p1: Throwable?) {
                p0?.let {
                    logService.v("AppLog", it)
                }
            }

            override fun w(p0: String?, p1: Throwable?) {
                p0?.let {
                    logService.w("AppLog", it)
                }
            }
        })

        val iNetService = ModuleManager.getService(INetService::class.java)!!
        // One client is created, and all four NetworkClient overrides below delegate to it.
        val client = iNetService.newTTLogNetworkClient(
            app
        )
        NetworkClient.setDefault(object : NetworkClient() {
            override fun get(
                url: String?,
                params: MutableMap<String?, String?>?,
                context: ReqContext?
            ): String? {
                return client.get(url, params)
            }

            override fun post(
                url: String?,
                list: MutableList<Pair<String?, String?>?>?,
                headers: MutableMap<String?, String?>?,
                context: ReqContext?
            ): String? {
                return client.post(url, list, headers)
            }

            override fun postDataStream(
                url: String?,
                bytes: ByteArray?,
                headers: MutableMap<String?, String?>?,
                context: ReqContext?
            ): ByteArray? {
                // Common params are added only when a request context is present and it sets
                // addCommonParams; a null context means no common params.
                val addCommonParams = context != null && context.addCommonParams

                return client.postDataStream(url, bytes, headers, addCommonParams)
            }

            override fun post(
                url: String?,
                bytes: ByteArray?,
                headers: MutableMap<String?, String?>?,
                context: ReqContext?
            ): String? {
                return client.post(url, bytes, headers)
            }
        })

        val builder = TeaConfigBuilder.create(
            app,
            true,
            LogUrls.urlConfig,
            AppInfoProvider(app, sdkConfig)
        )
        val teaConfig = builder.setEncryptConfig(AppLogEncryptConfig(app))
            .setReleaseBuild("XXXX")
            .setAnonymous(true)
            .setGaidTimeOut(if (sdkConfig.gaidGetTimeout == 0L) 8000L else sdkConfig.gaidGetTimeout)
            .setGaidMonitor { time: Long, limited: Boolean, success: Boolean ->
                gaidInfo =
                    GaidInfo(time, limited, success)
            }
            .build()

        AppLog.mLaunchFrom = 1
        AppLog.setFakePackage(sdkConfig.packageName)
        TeaAgent.init(teaConfig)

        //日志校验开关
        val eventHostUrl = SpUtil.getSharedPreferences("event_send_host", app, "")
        EventVerify.inst().setEventVerifyUrl(eventHostUrl)
        EventVerify.inst().setEnable(isCheckApplog(app))

        //延迟设置AppLog监控上报
        val scheduledExecutor =
            SchedulerService.getInstance().scheduledExecutor
        // The monitor uploader is attached 10000 ms after init. It forwards each event through
        // onEventV3 and returns true, or false for a null or empty list.
        scheduledExecutor
            .schedule(object : Runnable {
                override fun run() {
                    AppLogMonitor.setContextAndUploader(
                        app,
                        object : b {
                            override fun onUpload(events: MutableList<d_2>?): Boolean {
                                if (events != null && !events.isEmpty()) {
                                    for (monitorEvent in events) {
                                        AppLogNewUtils.onEventV3(
                                            monitorEvent.event,
                                            monitorEvent.jsonObject
                                        )
                                    }
                                    return true
                                }
                                return false
                            }
                        })
                }
            }, 10000, TimeUnit.MILLISECONDS)

        appLogInited = true

        ModuleManager.getService(IGLogService::class.java)?.d(TAG_GSDK_INIT, "init app log success")
    }

    /**
     * 根据缓存中的配置初始化BootManager并加载启动任务
     */
    fun initBootManager(app: Context, sdkConfig: SdkConfig) {
        // Settings that cannot be read leave the defaults in place: no downgrade, no boot manager
        // and an empty order.
        ModuleManager.getService(IGLogService::class.java)?.d(
            TAG_GSDK_INIT, GLogPathData.Builder("initAfterAttachBaseContext")
                .setCurrentClass(CoreModuleIniter::class.java.simpleName)
                .setCurrentMethod("initBootManager")
                .build()
        )
        var downgrade = false
        var useBootManager = false
        var order: JSONArray = JSONArray()
        try {
            downgrade =
                ModuleManager.getService(ICacheService::class.java)?.optJsonObject(
                    "gsdk_middleware"
                )?.optBoolean("boot_manager_downgrade", false) ?: false

            // If rules is missing, the "" fallback makes the JSONArray constructor throw. The
            // catch then also skips the settingflag read, so useBootManager stays false, while a
            // downgrade value already read is kept.
            order =
                JSONArray(
                    ModuleManager.getService(ICacheService::class.java)?.optJsonObject(
                        "gsdk_module_init"
                    )?.optString("rules") ?: ""
                )

            useBootManager =
                ModuleManager.getService(ICacheService::class.java)?.optJsonObject(
                    "gsdk_module_init"
                )
                    ?.optBoolean("settingflag") ?: false
        } catch (t: Throwable) {
            Log.w(TAG_GSDK_INIT, "fetch boot manager downgrade switch failed $t")
        }

        // Each executor role is filled from the SchedulerService executor with the matching
        // number, and the monitor logs the name, cost, run and trigger of every task.
        val config = BootConfig.Builder()
            .mainExecutor(SchedulerService.getInstance().getExecutor(3))
            .serialExecutor(SchedulerService.getInstance().getExecutor(2))
            .idleExecutor(SchedulerService.getInstance().getExecutor(4))
            .context(app).sdkConfig(sdkConfig).downgrade(downgrade)
            .setTaskMonitorImpl { taskName, cost, run, trigger ->
                Timber.tag("BootManager")
                    .d("name = $taskName, cost = $cost, trigger = $trigger, run = $run")
            }.build()
        // The config must be applied before loadBootTasks so that tasks load with these executors
        // and this order.
        BootManager.getInstance().config(config, useBootManager, order)
        BootManager.getInstance().loadBootTasks()
    }

    fun sendActiveEvent() {
        ModuleManager.getService(IGLogService::class.java)?.d(
            TAG_GSDK_INIT, GLogPathData.Builder("sendActiveEvent")
                .setCurrentClass(
                    CoreModuleIniter::class.java.simpleName
                )
                .setCurrentMethod("sendActiveEvent")
                .build()
        )

        // runCatching also catches the exception from the !! lookup of the config service, so the
        // active event is skipped and only logged.
        runCatching {
            val params = JSONObject()
            params.put("did_type", didType)
            params.put(
                "login_id", ModuleManager.getService(
                    IGameSdkConfigService::class.java
                )!!.loginId
            )
            ModuleManager.getService(ICoreInternalService::class.java)?.sendLog(
                "active",
                params
            )
        }.onFailure {
            ModuleManager.getService(IGLogService::class.java)
                ?.e(TAG_GSDK_INIT, "sendActiveEvent error, $it")
        }
    }

    /**
     * Only JSONException is caught. Fields put before such an exception are still sent, and a
     * missing config service throws out of this method.
     */
    fun sendLaunch(launchType: String) {
        val data = JSONObject()
        // send deepevent
        try {
            data.put("launch_type", launchType)
            data.put("growth_deepevent", "1")
            data.put(
                "login_id", ModuleManager.getService(
                    IGameSdkConfigService::class.java
                )!!.loginId
            )
            // 后台启动埋点附加GAIDInfo信息
            if (LAUNCH_BACKEND == launchType) {
                data.put("gaid_info", gaidInfo.toString())
            }
            // 添加耗时时间，3个一组：initDidTime, getDidTime, 两者之差
            data.put(
                "did_time",
                mutableListOf(initDidTime, getDidTime, getDidTime - initDidTime).toString()
            )
        } catch (e: JSONException) {
            Timber.e("send launch log error:" + e.cause + " " + e.localizedMessage)
        }

        ModuleManager.getService(IGLogService::class.java)
            ?.d(
                TAG_GSDK_INIT, "AppLog send mgame_launch event, params: " + data,
                GLogPathData.Builder("sendLaunch")
                    .setCurrentClass(
                        CoreModuleIniter::class.java.simpleName
                    )
                    .setCurrentMethod("sendLaunch")
                    .build()
            )

        ModuleManager.getService(ICoreInternalService::class.java)?.sendLog(
            "launch",
            data
        )
    }

    /**
     * Installs the client through which the event service sends events via AppLog, then sets the
     * size of AppLog's event cache.
     */
    fun initEventService() {
        val logService = ModuleManager.getService(IGLogService::class.java)
        logService?.d(
            TAG_GSDK_INIT, GLogPathData.Builder("initEventService")
                .setCurrentClass(
                    CoreModuleIniter::class.java.simpleName
                )
                .setCurrentMethod("initEventService")
                .build()
        )

        val eventService = ModuleManager.getService(
            IEventService::class.java
        )
        // After one of these events is queued, AppLog is flushed at once instead of waiting for
        // its normal upload.
        val shouldFlushEvents = arrayOf(
            "mgame_login_success",
            "mgame_login_fail",
            "mgame_anti_addiction_query_operation_all",
            "mgame_anti_addiction_query_operation_success",
            "mgame_anti_addiction_query_operation_fail",
            "mgame_real_auth_query_status_success",
            "mgame_real_name_verify_call_all",
            "mgame_real_name_verify_call_fail",
            "mgame_real_name_verify_call_success"
        )
        val iEventClient = object : IEventClient {
            // Does nothing except log, because AppLog is set up separately in initDid.
            override fun init() {
                if (logService != null) {
                    logService.i(
                        "EventService",
                        "AppLog will be initialed later, no need to init it here"
                    )
                }
            }

            override fun sendEventData(event: String, jsonObject: JSONObject?) {
                if (logService != null) {
                    logService.i("EventService", "sendEventData event: $event")
                }
                AppLogNewUtils.onEventV3(event, jsonObject)
                if (shouldFlushEvents.contains(event)) {
                    if (logService != null) {
                        logService.i("EventService", "flush event: $event")
                    }
                    AppLog.flush()
                }
            }
        }

        if (eventService != null) {
            eventService.setEventClient(iEventClient)
        } else {
            logService
                ?.e("EventService", "EventService must not be null, please check it")
        }

        // 开启设备注册优化时将applog的缓存事件上限放大到20000，否则为2000
        val coreInternalService = ModuleManager.getService(
            ICoreInternalService::class.java
        )
        val sdkConfig =
            coreInternalService?.sdkConfig
        // With device register optimisation on, the cache limit is 20000 events; otherwise it is
        // 2000.
        if (sdkConfig != null && sdkConfig.deviceRegisterOptimization) {
            AppLogCache.setLimitEventSize(10000 * 2)
        } else {
            AppLogCache.setLimitEventSize(2000)
        }
    }

    fun initNet(app: Context) {
        ModuleManager.getService(IGLogService::class.java)?.d(
            TAG_GSDK_INIT, GLogPathData.Builder("initNet")
                .setCurrentClass(
                    CoreModuleIniter::class.java.simpleName
                )
                .setCurrentMethod("initNet")
                .build()
        )

        // compareAndSet lets only the first caller run SdkNetworkInit, even when calls run
        // concurrently. The flag stays set if that init throws, so it is not retried.
        if (networkInit.compareAndSet(false, true)) {
            ModuleManager.getService(IGLogService::class.java)?.d(TAG_GSDK_INIT, "init network")
            SdkNetworkInit.init(app)
        }
    }

    fun initCache(context: Context) {
        try {
            // A missing service or a failing init is only logged. The cache reads in
            // initBootManager then fall back to their defaults.
            ModuleManager.getService(ICacheService::class.java)!!.init(context)
        } catch (t: Throwable) {
            Log.w(TAG_GSDK_INIT, "init cache failed")
        }
    }

    fun updateCache() {
        ModuleManager.getService(IGLogService::class.java)?.d(
            TAG_GSDK_INIT, GLogPathData.Builder("updateCache")
                .setCurrentClass(
                    CoreModuleIniter::class.java.simpleName
                )
                .setCurrentMethod("updateCache")
                .build()
        )
        // A missing cache service skips the update silently, yet "cache update" is still logged.
        ModuleManager.getService(ICacheService::class.java)?.update()
        ModuleManager.getService(IGLogService::class.java)
            ?.d(TAG_GSDK_INIT, "cache update")
    }

    /**
     * As a data class, its toString yields "GaidInfo(time=…, limited=…, success=…)", and
     * sendLaunch sends that string as gaid_info.
     */
    data class GaidInfo(
        val time: Long = 0L,
        val limited: Boolean = false,
        val success: Boolean = false
    )
}
