/*
 * Implements the ICrashService entry points on top of Npth. A one-time init sets the upload URLs,
 * debug mode, a crash filter, attached user data and tags, then starts Npth and registers the SDK
 * and a lifecycle monitor. It also reads component versions from assets on a background executor.
 * The overridden methods pass scene tags, tags, custom params, script-stack callbacks and manual
 * reports on to Npth, and each call is bracketed by onApiEnter and onApiExit on moduleApiMonitor.
 * Custom params and init share one CrashUserData instance, and the upload-domain flag lives in the
 * companion, so every instance shares it.
 */
package com.bytedance.ttgame.module.crash

import android.content.Context
import android.text.TextUtils
import com.bytedance.crash.CrashType
import com.bytedance.crash.Npth
import com.bytedance.crash.NpthBus
import com.bytedance.crash.entity.CrashEntity
import com.bytedance.crash.runtime.assembly.CrashAssembler
import com.bytedance.crash.runtime.RuntimeExecutor
import com.bytedance.crash.upload.CrashUploader
import com.bytedance.crash.util.LogUtils
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import gsdk.impl.crash.DEFAULT.CrashCommonParams
import gsdk.impl.crash.DEFAULT.CrashUrlProvider
import gsdk.impl.crash.DEFAULT.CrashUserData
import gsdk.impl.crash.DEFAULT.NativeCrashMonitor
import java.io.InputStream
import java.util.Properties
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import timber.log.Timber

class CrashService : ICrashService {

    /**
     * Exposed to Java as a plain field. Every overridden method reports its entry and exit here
     * with the module id, interface, class, method name, parameter types and return type.
     */
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    private val IS_EMULATOR = "is_emulator"
    /**
     * Holds the custom params plus the emulator and init-time entries. init attaches this same
     * instance for CrashType.ALL, and addCustomParams writes into it whether it runs before or
     * after init.
     */
    private var npthAttachUserData: CrashUserData = CrashUserData()

    override fun addCustomParams(extraParams: Map<String, String>) {
        moduleApiMonitor.onApiEnter(
                "crash:impl:DEFAULT",
                "com.bytedance.ttgame.module.crash.api.ICrashService",
                "com.bytedance.ttgame.module.crash.CrashService",
                "addCustomParams",
                arrayOf("java.util.Map"),"void")

        // putAll overwrites existing keys, so a later value for the same key replaces the earlier
        // one, including keys such as is_emulator that init sets.
        npthAttachUserData.userDataMap.putAll(extraParams)

        moduleApiMonitor.onApiExit(
            "crash:impl:DEFAULT",
            "com.bytedance.ttgame.module.crash.api.ICrashService",
            "com.bytedance.ttgame.module.crash.CrashService",
            "addCustomParams",
            arrayOf("java.util.Map"),"void")
    }

    override fun addSceneTag(sence: String) {
        moduleApiMonitor.onApiEnter(
                "crash:impl:DEFAULT",
                "com.bytedance.ttgame.module.crash.api.ICrashService",
                "com.bytedance.ttgame.module.crash.CrashService",
                "addSceneTag",
                arrayOf("java.lang.String"), "void")

        // Each call creates and attaches a new SceneTagUserData, and nothing here removes one
        // attached earlier.
        val sceneTagUserData = SceneTagUserData(sence)
        Npth.addAttachUserData(sceneTagUserData, CrashType.ALL)

        moduleApiMonitor.onApiExit(
            "crash:impl:DEFAULT",
            "com.bytedance.ttgame.module.crash.api.ICrashService",
            "com.bytedance.ttgame.module.crash.CrashService",
            "addSceneTag",
            arrayOf("java.lang.String"), "void")
    }

    override fun addTags(tagMap: Map<String, String?>) {
        moduleApiMonitor.onApiEnter(
                "crash:impl:DEFAULT",
                "com.bytedance.ttgame.module.crash.api.ICrashService",
                "com.bytedance.ttgame.module.crash.CrashService",
                "addTags",
                arrayOf("java.util.Map"), "void")

        // Handed straight to Npth; the signature allows null tag values.
        Npth.addTags(tagMap)

        moduleApiMonitor.onApiExit(
            "crash:impl:DEFAULT",
            "com.bytedance.ttgame.module.crash.api.ICrashService",
            "com.bytedance.ttgame.module.crash.CrashService",
            "addTags",
            arrayOf("java.util.Map"), "void")
    }

    /**
     * Makes the init body run at most once, even when init is called from several threads; later
     * calls return without doing anything.
     */
    private val initialized = AtomicBoolean(false)
    fun init(context: Context) {
        if (initialized.compareAndSet(false, true)) {
            val cacheService =
                    ModuleManager.getService(ICacheService::class.java)
            // Falls back to true when either the cache service or the setting is missing. The flag
            // then picks the domain for all three upload URLs below.
            mUseGPMDomain = cacheService?.optBoolean(
                SETTINGS_ID, true) ?: true
            // The filter, URLs and debug flag are all set before Npth.init is called further down.
            Npth.setCrashFilter(CrashFilter())

            val configManager = Npth.getConfigManager()
            configManager.javaCrashUploadUrl =
                        CrashUrlProvider.crashUrl(mUseGPMDomain)
            configManager.launchCrashUrl =
                        CrashUrlProvider.exceptionUrl(mUseGPMDomain)
            configManager.nativeCrashUrl =
                        CrashUrlProvider.nativeBinCrashUrl(mUseGPMDomain)
            val coreInternalService =
                    ModuleManager.getService(ICoreInternalService::class.java)
            configManager.isDebugMode = coreInternalService?.isDebug ?: false

            var isEmulator = "-1"
            var emulatorType = ""
            // The !! lookups throw when the cache service is absent. The catch logs the error and
            // leaves the defaults "-1" and "" in place.
            try {
                val cacheService =
                    ModuleManager.getService(ICacheService::class.java)
                val cachedIsEmulator = cacheService!!.getString(
                    "gsdk_cache_repo", IS_EMULATOR, "-1"
                ) as String
                val cacheService2 =
                    ModuleManager.getService(ICacheService::class.java)
                val cachedEmulatorType = cacheService2!!.getString(
                    "gsdk_cache_repo", "emulator_type", ""
                ) as String
                Timber.tag("CrashService").i("$IS_EMULATOR: $cachedIsEmulator emulator_type: $cachedEmulatorType")
                emulatorType = cachedEmulatorType
                isEmulator = cachedIsEmulator
            } catch (e: java.lang.Exception) {
                Timber.tag("CrashService").i(e.toString())
            }
            // Only a cached "0" or "1" is attached. The default "-1", or any other value, adds
            // neither is_emulator nor emulator_type.
            if ("0" == isEmulator || "1" == isEmulator) {
                npthAttachUserData.userDataMap.put(IS_EMULATOR, isEmulator)
                npthAttachUserData.userDataMap.put("emulator_type", emulatorType)
            }
            // Recorded as the currentTimeMillis text from the moment init runs, not from when a
            // crash happens.
            npthAttachUserData.userDataMap.put("npthInitTime", System.currentTimeMillis().toString())
            Npth.addAttachUserData(
                npthAttachUserData, CrashType.ALL
            )
            // True only outside the main process. It is passed as the fourth argument of Npth.init
            // and logged as native below.
            val isNativeAnrMonitor = !ProcessUtils.isInMainProcess(context)
            Npth.setOpenNewAnrMonitor(true)
            Npth.setANRCheckEnable(true)
            Npth.init(
                context,
                CrashCommonParams(), true,
                isNativeAnrMonitor, true
            )
            Timber.tag("CrashService").d("npth init, native = $isNativeAnrMonitor")

            // The default flavor registers id 2292 with sdkVersion; the i18n flavor switches to
            // 2293 with globalSdkVersion.
            var sdkAid = 2292
            val sdkConfigService =
                ModuleManager.getService(IGameSdkConfigService::class.java)
            var version: String = sdkConfigService!!.sdkVersion
            if (isI18nFlavor()) {
                sdkAid = 2293
                val gameSdkConfigService =
                    ModuleManager.getService(IGameSdkConfigService::class.java)
                version = gameSdkConfigService!!.globalSdkVersion
            }

            Npth.registerSdk(sdkAid, version)

            val coreInternalService2 =
                ModuleManager.getService(ICoreInternalService::class.java)
            val sdkAppId = coreInternalService2?.sdkConfig?.appId
            // sdkAppId is null when the core service or its sdkConfig is missing, and it is passed
            // on unchanged.
            Npth.addTag("app_id", sdkAppId)

            val lifecycleService =
                ModuleManager.getService(ILifecycleService::class.java)
            // NativeCrashMonitor is registered only when a lifecycle service exists; otherwise
            // init goes on without it.
            if (lifecycleService != null)  {
                lifecycleService.registerActivityLifecycleCallbacks(NativeCrashMonitor())
            }

            //从 assets 的 gsdk_basic_info.txt 中读取各组件版本号，附加到崩溃数据中
            val serv =
                ModuleManager.getService(ICoreInternalService::class.java)
            // Asset reading and parsing run on executor 1 of the core service, so init returns
            // without waiting. If that service is missing, nothing is submitted and no
            // sdkComponents entry is ever attached.
            serv?.getExecutor(1)?.submit {
                var stream: InputStream?
                try {
                    // Each stage has its own catch. A throwable at any stage logs a warning and
                    // ends the task without attaching sdkComponents.
                    stream = ModuleManager.getService(ICoreInternalService::class.java)
                        ?.appContext?.resources?.assets?.open("g/gsdk_basic_info.txt")
                } catch (t: Throwable) {
                    Timber.tag(TAG).w("Exception when fetch componentSpec.", t)
                    return@submit
                }
                val specText = try {
                    // use closes the stream after reading. A missing componentSpec key yields "",
                    // which skips the parsing below.
                    stream.use {
                        val properties = Properties()
                        properties.load(stream)
                        properties.getProperty("componentSpec", "")
                    }
                } catch (t: Throwable) {
                    Timber.tag(TAG).w("Exception when fetch componentSpec.", t)
                    return@submit
                }
                try {
                    if (specText.isNotEmpty()) {
                        // Keeps only entries whose value is an object with a non-empty version.
                        // For example, {"x":{"version":"1.0"},"y":{}} becomes {"x":"1.0"}, and y
                        // is dropped.
                        val specJson = JSONObject(specText)
                        val newJson = JSONObject()
                        var hasComponent = false
                        val iterator = specJson.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            val obj = specJson.optJSONObject(key)
                            obj?.optString("version")?.takeIf { it.isNotEmpty() }?.let {
                                newJson.put(key, it)
                                hasComponent = true
                            }
                        }
                        // Nothing is attached when no component kept a version, so a spec with no
                        // usable versions adds no sdkComponents field.
                        if (hasComponent) {
                            val specString = newJson.toString()
                            // The lambda ignores the crash type and returns the same single-entry
                            // map for every crash.
                            Npth.addAttachUserData({
                                type ->
                                hashMapOf(
                                    "sdkComponents" to specString
                                )
                            }, CrashType.ALL)
                            Timber.tag(TAG).d("update component spec $specString")
                        } else {
                            Timber.tag(TAG).d("no isolate component")
                        }
                    }
                } catch (t: Throwable) {
                    Timber.tag(TAG).w("Exception when fetch componentSpec.", t)
                }
            }
        }
    }

    /**
     * Takes reason before name but passes them to reportGameException as name, then reason, then
     * stack. The five-argument overload below takes name first.
     */
    override fun reportCrash(reason: String?, name: String?, stackTrace: String?) {
        moduleApiMonitor.onApiEnter(
                "crash:impl:DEFAULT",
                "com.bytedance.ttgame.module.crash.api.ICrashService",
                "com.bytedance.ttgame.module.crash.CrashService",
                "reportCrash",
                arrayOf("java.lang.String", "java.lang.String", "java.lang.String"), "void")

        Npth.reportGameException(name, reason, stackTrace)

        moduleApiMonitor.onApiExit(
            "crash:impl:DEFAULT",
            "com.bytedance.ttgame.module.crash.api.ICrashService",
            "com.bytedance.ttgame.module.crash.CrashService",
            "reportCrash",
            arrayOf("java.lang.String", "java.lang.String", "java.lang.String"), "void")
    }

    override fun setScriptStackCallback(callback: ICrashService.IScriptCallback) {
        moduleApiMonitor.onApiEnter(
                "crash:impl:DEFAULT",
                "com.bytedance.ttgame.module.crash.api.ICrashService",
                "com.bytedance.ttgame.module.crash.CrashService",
                "setScriptStackCallback",
                arrayOf("com.bytedance.ttgame.module.crash.api.ICrashService\$IScriptCallback"), "void")

        // Wraps the game callback so that, when Npth asks for the script stack, it gets back a
        // JSON string of reason, name and stack.
        Npth.setScriptStackCallback(ScriptCallbackAdapter(callback))

        moduleApiMonitor.onApiExit(
            "crash:impl:DEFAULT",
            "com.bytedance.ttgame.module.crash.api.ICrashService",
            "com.bytedance.ttgame.module.crash.CrashService",
            "setScriptStackCallback",
            arrayOf("com.bytedance.ttgame.module.crash.api.ICrashService\$IScriptCallback"), "void")
    }

    override fun reportCrash(
        name: String?,
        reason: String?,
        stacktrace: String?,
        filters: Map<String, String?>?,
        customParams: Map<String, String?>?
    ) {
        moduleApiMonitor.onApiEnter(
                "crash:impl:DEFAULT",
                "com.bytedance.ttgame.module.crash.api.ICrashService",
                "com.bytedance.ttgame.module.crash.CrashService",
                "reportCrash",
                arrayOf("java.lang.String", "java.lang.String",
                    "java.lang.String", "java.util.Map",
                    "java.util.Map"), "void")

        // TextUtils.isEmpty treats null and "" alike. The report stops here only when all three
        // are empty, and onApiExit is called first so enter and exit stay paired.
        if (TextUtils.isEmpty(stacktrace) && TextUtils.isEmpty(name) &&
            TextUtils.isEmpty(reason)) {
            Timber.w("report content null")
            moduleApiMonitor.onApiExit(
                "crash:impl:DEFAULT",
                "com.bytedance.ttgame.module.crash.api.ICrashService",
                "com.bytedance.ttgame.module.crash.CrashService",
                "reportCrash",
                arrayOf("java.lang.String", "java.lang.String",
                    "java.lang.String", "java.util.Map",
                    "java.util.Map"), "void")
            return
        }

        // Assembly and upload are posted to the default handler, so onApiExit below can run before
        // the upload does. Any throwable inside is logged through LogUtils and never reaches the
        // caller.
        RuntimeExecutor.getDefaultHandler().post {
            try {
                val entity: CrashEntity =
                    CrashEntity.wrapGame(NpthBus.getApplicationContext(), name, reason, stacktrace)

                // Assembled as CrashType.GAME from an entity built with the application context
                // that NpthBus holds.
                val crash =
                    CrashAssembler
                        .getInstance()
                        .assemblyCrash(CrashType.GAME, entity)

                // Filters and custom params are copied key by key, and null values are passed
                // through as they are.
                if (filters != null) {
                    for (key in filters.keys) {
                        crash.addFilter(key, filters[key])
                    }
                }
                if (customParams != null) {
                    for (key in customParams.keys) {
                        crash.addCustom(key, customParams[key])
                    }
                }
                val uploader: CrashUploader =
                    CrashUploader.getInstance()
                uploader.uploadGame(crash.getJson())
            } catch (t: Throwable) {
                LogUtils.e(t)
            }
        }

        moduleApiMonitor.onApiExit(
            "crash:impl:DEFAULT",
            "com.bytedance.ttgame.module.crash.api.ICrashService",
            "com.bytedance.ttgame.module.crash.CrashService",
            "reportCrash",
            arrayOf("java.lang.String", "java.lang.String",
                "java.lang.String", "java.util.Map",
                "java.util.Map"), "void")
    }

    companion object {
        /**
         * Cache key that init reads for the domain switch.
         */
        private const val SETTINGS_ID = "monitor_domain_switch"
        /**
         * Has the same value as the key SceneTagUserData writes, though that class uses its own
         * literal.
         */
        const val SCENE_TAG_KEY = "scene"
        /**
         * Lives in the companion, so the value set by the first init is shared by every
         * CrashService instance.
         */
        private var mUseGPMDomain = true
        const val TAG = "CrashService"
    }


}
