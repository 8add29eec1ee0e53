/*
 * Wires the game SDK into the push library. init stores the PushConfig, hands a PushConfiguration
 * built from it to initOnApplication, then registers extra receivers. initSettings installs the
 * network adapter in every process, and activity callbacks and red-badge settings in the main
 * process only. start triggers push configuration and records that it ran. PushConfiguration is
 * what the push library queries for host, app info, debug state and listeners. Its nested
 * listeners route pass-through messages and clicks to PushNotificationHelper and report each stage
 * to the monitor under gsdk_push_status.
 */
package gsdk.impl.push.DEFAULT

import android.app.Application
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.util.Pair
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.NetworkClient
import com.bytedance.push.AppInfo
import com.bytedance.push.PushMessage
import com.bytedance.push.PushSdk
import com.bytedance.push.configuration.BasePushConfiguration
import com.bytedance.push.configuration.PushBaseConfig
import com.bytedance.push.frontier.FrontierStrategy
import com.bytedance.push.frontier.interfaze.FrontierApi
import com.bytedance.push.interfaze.I18nCommonParams
import com.bytedance.push.interfaze.NotificationBuilder
import com.bytedance.push.interfaze.OnPushClickListener
import com.bytedance.push.interfaze.PassThroughListener
import com.bytedance.push.interfaze.StatisticsService
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.net.INetworkClient
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import com.ss.android.common.applog.TeaAgent
import com.ss.android.message.PushLifeAdapter
import com.ss.android.message.util.MessageUtils
import com.ss.android.newmedia.redbadge.RedBadgeLifecycleAdapter
import com.ss.android.newmedia.redbadge.setting.RedBadgeSettings
import com.ss.android.pushmanager.KeyConfigurationProvider
import com.ss.android.pushmanager.client.PushClient
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class PushManager private constructor() {

    /**
     * Assigned only by init, so it stays null until init has run.
     */
    var pushConfig: PushConfig? = null
        private set

    private val isI18n: Boolean
        get() = "i18n".startsWith("i18n")

    val pushCallbacks : MutableList<IPushCallback> = ArrayList();
    /**
     * 记录push sdk是否已经启动过
     */
    val isStarted: Boolean
        get() = pushStarted.get()

    /**
     * 判断是否为debug模式
     */
    private fun isDebugMode(context: Context) : Boolean {
        // The service lookup is forced non-null, so calling this before the core service is
        // registered throws. Debug is on when either the SDK config flag or the stored
        // debug_flag_open preference (default false) is true.
        val coreInternalService =
                ModuleManager.getService(ICoreInternalService::class.java)!!
        return coreInternalService.getSdkConfig().mIsDebug || SpUtil.getSharedPreferences(debugFlagKey, context, false)
    }

    /**
     * The context must be the Application itself, because PushConfiguration casts it to
     * Application; any other Context type makes that cast throw ClassCastException.
     */
    fun init(context: Context, pushConfig: PushConfig) {
        PushService.getLogger().i("gsdk_push_service", "TTPushManager init -> start initOnApplication")
        this.pushConfig = pushConfig
        if (isDebugMode(context)) {
            Logger.setLogLevel(2)
        }
        val pconfig = PushConfiguration(context, this, pushConfig)
        PushSdk.getPushService().initOnApplication(pconfig)
        // Runs after initOnApplication, so the extra receivers are set up only once the push
        // library has its configuration.
        setupReceivers(context)
    }
    /**
     * 发起push初始化，使配置生效。
     */
    fun start(context : Context) {
        PushService.getLogger().d("gsdk_push_service", "init -> start push")
        PushNotificationHelper.tryConfigPush(context)
        // The flag is set after tryConfigPush and is not checked beforehand. It records only that
        // start ran at least once, and isStarted reads it.
        pushStarted.compareAndSet(false, true)
    }

    /**
     * 配置push使用的网络库及角标设置
     */
    fun initSettings(context: Context, pushConfig: PushConfig) {
        PushService.getLogger().v("gsdk_push_service", "start init push setting and TTNet")

        // 配置网络库
        val netService =
                ModuleManager.getService(INetService::class.java)!!
        // The adapter is installed before the main-process check, so every process gets the
        // TTLog-backed network client.
        val networkClient = netService.newTTLogNetworkClient(context)
        NetworkClient.setDefault(NetworkClientImpl(networkClient))

        // Lifecycle callbacks, network permission and red-badge settings apply only in the main
        // process, so other processes skip them.
        if (ProcessUtils.isInMainProcess(context)) {
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(
                    PushActivityLifecycle()
            )

            PushClient.getInstance().notifyAllowNetwork(context, true)
            // 设置是否在 service stop 的时候关闭 push
            PushClient.getInstance().notifyShutPushOnStopService(context, false)
            // 控制是否在 push 时需要角标
            RedBadgeSettings.getInstance(context).setIsDesktopRedBadgeShow(pushConfig.redBadgeShow)
            val jsonObject = JSONObject()
            jsonObject.put("query_waiting_duration", 30)
            // A zero value falls back to 4. For example, redMaxShowTime 0 gives max_show_times 4,
            // while 6 stays 6.
            jsonObject.put("max_show_times",  if(pushConfig.redMaxShowTime!=0) pushConfig.redMaxShowTime  else 4)
            // An empty strategy becomes default_strategy; any other string is passed through
            // unchanged.
            jsonObject.put("strategy", if(pushConfig.redStrategy=="") "default_strategy" else pushConfig.redStrategy)
            RedBadgeSettings.getInstance(context).setDesktopRedBadgeArgs(jsonObject.toString())
            // Status 0 marks the end of settings. The pass-through interceptor reports 1 and the
            // click listener reports 3 under the same event name.
            PushService.getMonitor().monitorEvent("gsdk_push_status", 0)
        }
    }

    /**
     * 获取服务域名
     * 优先使用独立部署的Host，如果没有配置再使用默认方案
     */
    private fun getHost(pushConfig: PushConfig):String {
        // A configured host always wins over a default. With isI18n true and an empty
        // appOverseaHost, the region check picks the America host or the Singapore host.
        var host = ""
        if (isI18n) {
            if(pushConfig.appOverseaHost.isEmpty()) {
                if (I18nUtils.isAmerica()) {
                    host = "https://api-va.pushhost.example"
                } else {
                    host = "https://api-sg.pushhost.example"
                }
            } else {
                host = pushConfig.appOverseaHost
            }
        } else {
            if(pushConfig.appDomesticHost.isEmpty()) {
                // With no domestic host configured, the result is an empty string, which is what
                // PushBaseConfig receives.
                host = ""
            } else {
                host = pushConfig.appDomesticHost
            }
        }
        PushService.getLogger().d("gsdk_push_service", "getHost -> current host:$host")
        return host
    }
    private fun setupReceivers(context: Context) {
        // On devices the helper reports as Google or Android brand, this receiver component is
        // disabled.
        if (PushNotificationHelper.isGoogleOrAndroidBrand()) {
            MessageUtils.setComponentEnabled(
                    context,
                    "com.xiaomi.push.service.receivers.PingReceiver",
                    false
            )
        }

        // 注册oppo的ScreenReceiver监听解锁广播
        if (isCnFlavor()) {
            // The receiver class is loaded by name, so a missing class or failed instantiation is
            // caught, printed and skipped. An object that is not a BroadcastReceiver is silently
            // not registered.
            try {
                val receiverClass =
                        Class.forName("com.ss.android.push.window.oppo.ScreenReceiver")
                val receiverObj = receiverClass.newInstance()
                if (receiverObj is BroadcastReceiver) {
                    val actionFilter = IntentFilter()
                    actionFilter.addAction(Intent.ACTION_USER_PRESENT)
                    // Registered on the application context for ACTION_USER_PRESENT, so it fires
                    // when the user unlocks the device.
                    context.applicationContext.registerReceiver(
                            receiverObj,
                            actionFilter
                    )
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Adapts the SDK INetworkClient to the push library's NetworkClient by delegating each call.
     * Only postDataStream reads the request context; the other calls drop it.
     */
    private class NetworkClientImpl internal constructor(private val client: INetworkClient) :
            NetworkClient() {

        override fun get(
                s: String?,
                headers: Map<String, String>?,
                reqContext: ReqContext?
        ): String? {
            return client.get(s, headers)
        }

        override fun post(
                s: String?,
                paramsList: List<Pair<String, String>>?, headers:Map<String, String>?,
                reqContext: ReqContext?
        ): String? {
            return client.post(s, paramsList, headers)
        }

        override fun postDataStream(
                s: String?,
                bytes: ByteArray?,
                headers: Map<String, String>?,
                reqContext: ReqContext?
        ): ByteArray? {
            // A null reqContext is treated as false for adding common params.
            return client.postDataStream(s, bytes, headers, reqContext?.addCommonParams ?: false)
        }

        override fun post(
                s: String?,
                bytes: ByteArray?,
                headers: Map<String, String>?,
                reqContext: ReqContext?
        ): String? {
            return client.post(s, bytes, headers)
        }

    }

    /**
     * push sdk的配置
     */
    private class PushConfiguration internal constructor(
            private val context: Context,
            private val manager: PushManager,
            private val config: PushConfig
    ) : BasePushConfiguration(context as Application) {

        override fun getOnPushClickListener() : OnPushClickListener {
            return PushClickListener()
        }

       override fun getPushLifeAdapters() : List<PushLifeAdapter> {
           return mutableListOf(RedBadgeLifecycleAdapter())
       }

       override fun getPushMsgShowInterceptor() : PassThroughListener {

            return PushMsgInterceptor()
       }

        override fun enableAutoStart(): Boolean {
            return false
        }

        /**
         * 是否是debug
         */
        override fun isDebug(): Boolean {
            // Uses the same SDK-flag-or-preference check as the manager, so the push library and
            // init agree on debug mode.
            return manager.isDebugMode(context)
        }

        override fun getEventSender(): StatisticsService {
            return EventSender()
        }

        override fun getI18nCommonParams(): I18nCommonParams {
            return I18nParams()
        }

        override fun getKeyConfiguration(): KeyConfigurationProvider {
            return PushMetaConfig(context)
        }

        override fun getFrontierService(): FrontierApi? {
            // 不使用长链接
            return null
        }

        override fun useCustomSetting(): Boolean {
            // Returns true for Google or Android brand devices whose package name lacks the
            // com.zxgn.gsdk prefix; every other case defers to the base class.
            if (PushNotificationHelper.isGoogleOrAndroidBrand() && !context.packageName.startsWith("com.zxgn.gsdk")) {
                return true
            }
            return super.useCustomSetting()
        }

        /**
         * 配置frontier的链接模式
         */
        override fun getFrontierMode(): FrontierStrategy {
            // 不使用长链接
            return FrontierStrategy.STRATEGY_NOT_USE
        }

        override fun enableExtraCheck(): Boolean {
            return false
        }

        /**
         * 配置Push在进程中启动的选项
         */
        override fun getProcess(): String {
            return ProcessUtils.getProcessName(context)
        }

        /**
         * Copies the app identity from PushAppInfo into AppInfo. The channel comes from
         * tweakedChannel, not from a raw channel value.
         */
        override fun getBDPushBaseConfiguration(): PushBaseConfig {
            val appInfo = AppInfo()
            val config = PushAppInfo(context)

            appInfo.aid = config.aid
            appInfo.appName = config.appName
            appInfo.channel = config.tweakedChannel
            appInfo.updateVersionCode = config.updateVersionCode
            appInfo.versionCode = config.versionCode
            appInfo.versionName = config.version
            // The host is resolved from the config passed to this configuration, through the
            // manager's getHost rules.
            return PushBaseConfig(appInfo, manager.getHost(this.config), manager.isI18n)
        }
        /**
         * Forwards the old-style event signature to TeaAgent unchanged. onEventV3 passes the event
         * to both sendLog overloads of the core service, and skips both when the service is
         * absent.
         */
        private class EventSender : StatisticsService {
            override fun onEvent(
                    context: Context?,
                    tag: String?,
                    label: String?,
                    category: String?,
                    value: Long,
                    extValue: Long,
                    extValueObj: JSONObject?
            ) {
                TeaAgent.onEvent(
                        context,
                        tag,
                        label,
                        category,
                        value,
                        extValue,
                        extValueObj
                )
            }

            override fun onEventV3(event: String?, params: JSONObject?) {
                ModuleManager.getService(ICoreInternalService::class.java)?.sendLog(false, event, params)
                ModuleManager.getService(ICoreInternalService::class.java)?.sendLog(event, params)
            }
        }

        private class I18nParams : I18nCommonParams {
            override fun getAppLanguage(): String? {
                return ModuleManager.getService(ICoreInternalService::class.java)!!
                        .currentLanguage
            }

            override fun getAppRegion(): String? {
                // Taken from the default locale's country, so it can be an empty string when the
                // locale has no country.
                val region = Locale.getDefault().country
                return region
            }
        }
        private class PushMsgInterceptor : PassThroughListener {
            /**
             * Shows a notification only when the message aid matches the SDK appId. It returns
             * true whether or not a notification was shown.
             */
            override fun onReceivePassThoughMsg(context: Context?, from: Int, model: PushMessage?): Boolean {
                PushService.getMonitor().d("onReceivePassThoughMsg", "from:$from model:$model")
                PushService.getMonitor().monitorEvent("gsdk_push_status", 1)
                PushService.getLogger().d("gsdk_push_service", "onReceivePassThoughMsg, from:$from model:$model")
                try {
                    // The aid is built through string interpolation, so a null model or a missing
                    // key yields the text "null", which then fails the appId comparison.
                    val aid = "${model?.msgData?.get("aid")}"
                    val appId = ModuleManager.getService(ICoreInternalService::class.java)?.sdkConfig?.appId
                    PushService.getLogger().d("gsdk_push_service", "pushAid: $aid, appId: $appId")
                    // Any mismatch, including a null appId, skips the notification without further
                    // handling.
                    if (aid == appId) {
                        PushService.getLogger().d("gsdk_push_service", "show Notification, data: $model")
                        PushNotificationHelper.configAndShowNotification(
                                context,
                                model?.msgData?.toString(),
                                from,
                                model?.extra
                        )
                    }
                } catch (e: Exception) {
                    // If any step of the aid lookup throws, the notification is shown without the
                    // aid check.
                    PushService.getLogger().d("gsdk_push_service", "no aid set, directly show notification.")
                    PushNotificationHelper.configAndShowNotification(
                            context,
                            model?.msgData?.toString(),
                            from,
                            model?.extra
                    )
                    e.printStackTrace()
                }
                return true
            }

            override fun onReceiveRevokeMsg(context: Context?, from: Int, model: PushMessage?): Boolean {
                return false
            }

        }

        private class PushClickListener : OnPushClickListener {
           override fun onClickPush(context: Context, from: Int, model: PushMessage?): JSONObject? {
                // A null message launches nothing. Every path returns null.
                if (model == null) return null
                PushService.getMonitor().d("withPushClickListener", "pushType:$from body:$model")
                PushService.getLogger().d("withPushClickListener", "pushType:$from body:$model")
                PushService.getMonitor().monitorEvent("gsdk_push_status", 3)
                // Builds the launch intent from the message id, open_url, source and extra, then
                // starts it right away on the given context.
                val intent = PushNotificationHelper.createIntentByPushParams(
                        context, model.id, model.open_url,
                        from, model.extra, model
                )
               context.startActivity(intent)
                return null
           }
        }
        override fun getCustomNotificationBuilder(): NotificationBuilder {
            // The library gets a builder that always delegates to buildNotification below.
            return NotificationBuilder { context: Context?, from: Int, model: PushMessage?, largeIcon: Bitmap? -> buildNotification(context, from, model, largeIcon) }
        }
        /**
         * Only logs the call and returns null; no Notification is built here.
         */
        private fun buildNotification(context: Context?, from: Int, model: PushMessage?, largeIcon: Bitmap?): Notification? {
            PushService.getLogger().d("gsdk_push_service", "withPushReceiveHandler.buildNotification -> from:$from model:$model")
            return null
        }
    }

    companion object {
        /**
         * The companion and SingletonHolder both refer to the same single PushManager.
         */
        private val instance: PushManager = SingletonHolder.getInstance()

        fun getInstance(): PushManager {
            return instance
        }

        /**
         * Preference key read by isDebugMode to turn debug on independently of the SDK config.
         */
        private val debugFlagKey = "debug_flag_open"

        // 是否已经启动push，避免多次调用push
        private val pushStarted = AtomicBoolean(false)
    }
    private object SingletonHolder {
        private val instance = PushManager()
        fun getInstance(): PushManager {
            return instance
        }
    }
}
