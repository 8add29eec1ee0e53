package gsdk.impl.main.DEFAULT

import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.core.init.CoreModuleIniter
import com.bytedance.ttgame.core.init.SdkEngineCallback
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.compress.api.CompressConfig
import com.bytedance.ttgame.module.compress.api.ICompressService
import org.json.JSONObject
import timber.log.Timber

/**
 * The steps of the SDK's start that Channel runs in order (attach time, then init), and the logs
 * that mark them. The work itself is CoreModuleIniter's.
 */
class GsdkInitializer private constructor() {

    companion object {
        private const val TAG = "gsdk_init"

        @JvmField
        val instance = GsdkInitializer()

        /** uptimeMillis when the host application attached the SDK. */
        @Volatile
        private var launchStartTime = 0L

        fun getLaunchStartTime(): Long = launchStartTime
    }

    /** Milliseconds since the launch start at which each named step was passed. */
    private val steps = JSONObject()

    @Volatile
    private var sdkReady = false

    fun registerLifecycle(context: Context) {
        launchStartTime = SystemClock.uptimeMillis()
        (context.applicationContext as? Application ?: context as Application)
            .registerActivityLifecycleCallbacks(StartLifecycleCallback())
    }

    /**
     * Channel hands in the application context, which an Application still attaching does not have
     * yet: then the context ModuleManager was given (the Application itself) serves.
     */
    private fun appContext(context: Context?): Context = context ?: ModuleManager.getAppContext()!!

    fun initCache(context: Context?) {
        if (SdkCoreData.getInstance().isEnableCacheService) {
            CoreModuleIniter.initCache(appContext(context))
        }
    }

    fun initBootManager(context: Context, sdkConfig: SdkConfig) {
        CoreModuleIniter.initBootManager(context, sdkConfig)
    }

    /**
     * No launch-boost (CPU frequency) library is part of this build, so there is nothing to switch
     * off.
     */
    fun disableBoost(context: Context?) {
    }

    /** Debug switches, hosts, AppLog and network parameters from the parsed config. */
    fun initServices(context: Context?) {
        CoreModuleIniter.initAfterConfigReady(appContext(context))
    }

    fun plantTimberTree() {
        CoreModuleIniter.initTimber()
    }

    fun initCompress(context: Context?) {
        val given = appContext(context)
        val app = (given.applicationContext ?: given) as? Application ?: return
        ModuleManager.getService(ICompressService::class.java)?.init(
            app,
            CompressConfig.Builder()
                .preferences(app.getSharedPreferences("gsdk_compress", Context.MODE_PRIVATE))
                .build()
        )
    }

    /**
     * Registers the device (AppLog) and reports the device id to didCb. DeviceInfoFetcher listens
     * from here on, so each new device id is also broadcast.
     */
    fun startEngine(context: Context, didCb: ICallback<SdkEngineCallback>) {
        DeviceInfoFetcher.getInstance()
        CoreModuleIniter.initDid(context, didCb)
    }

    fun isSdkReady(): Boolean = sdkReady

    fun recordStep(step: String) {
        synchronized(steps) {
            steps.put(step, SystemClock.uptimeMillis() - launchStartTime)
        }
    }

    fun sendLoginIdGenerateLog(isMainProcess: Boolean) {
        sendLog("gsdk_login_id_generate", JSONObject().put("is_main_process", isMainProcess))
    }

    fun sendAttachBaseEndLog(isMainProcess: Boolean) {
        sendLog("gsdk_attach_base_end", JSONObject()
            .put("is_main_process", isMainProcess)
            .put("time", SystemClock.uptimeMillis() - launchStartTime))
    }

    fun sendInitStartLog(isMainProcess: Boolean) {
        sendLog("gsdk_init_start", JSONObject().put("is_main_process", isMainProcess))
    }

    fun sendInitSuccessLog(code: Int, message: String, isRetry: Boolean) {
        sdkReady = true
        sendLog("gsdk_init_success", JSONObject()
            .put("code", code)
            .put("message", message)
            .put("is_retry", isRetry)
            .put("time", SystemClock.uptimeMillis() - launchStartTime))
    }

    fun sendInitEndLog() {
        val data = synchronized(steps) { JSONObject(steps.toString()) }
        sendLog("gsdk_init_end", data)
    }

    private fun sendLog(event: String, data: JSONObject) {
        Timber.tag(TAG).d("$event $data")
        try {
            ModuleManager.getService(IGameSdkConfigService::class.java)?.loginId?.let {
                data.put("login_id", it)
            }
            ModuleManager.getService(ICoreInternalService::class.java)?.sendLog(event, data)
        } catch (t: Throwable) {
            Timber.tag(TAG).w("send $event failed: $t")
        }
    }
}
