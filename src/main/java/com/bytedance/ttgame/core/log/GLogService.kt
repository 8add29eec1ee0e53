/*
 * Assembles device, environment and SDK configuration snapshots as JSON and forwards leveled log
 * calls to GLog, recording optional path data along the way. Static facts such as the device id,
 * environment switches, installed-package checks and the SDK config are built once and cached in
 * two fields, while battery, network, memory and storage are re-read on each dynamic request. Log
 * methods that take a GLogPathData append it to the message and hand it to insertPathInfo, which
 * writes to GLogPathDB only when the cached middleware switch allows. Every public override is
 * bracketed by matching onApiEnter/onApiExit calls on the shared moduleApiMonitor. init must
 * configure GLog before the logging methods produce configured output.
 */
package com.bytedance.ttgame.core.log

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.glog.api.GLogConfig
import com.bytedance.ttgame.glog.lib.GLog
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.log.GLogPathData
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.log.IGLogUploadCallback
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import kotlin.math.abs
import org.json.JSONObject

/**
 * IGLogService implementation whose public methods all follow one shape: onApiEnter, the real
 * work, then onApiExit with identical arguments (module key, interface name, class name, method
 * name, parameter type names, return type). When adding or changing an overload, keep both monitor
 * calls' argument lists in step with the real signature. Because onApiExit is a plain statement
 * after the body, it is not reached if the body throws.
 */
class GLogService : IGLogService {
    /**
     * Cache for getDGStaticBasicInfo; null until the first call, then reused for the life of this
     * instance, so later changes to installed packages or preferences are not reflected.
     */
    private var dgStaticBasicInfo: JSONObject? = null
    /**
     * Cache for getDGStaticGSDKConfigInfo, filled on first use and never reset.
     */
    private var dgStaticGSDKConfigInfo: JSONObject? = null
    /**
     * Receives enter/exit notifications from each public override below.
     */
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Checks whether the package named by key is installed and returns that same package name if
     * so, or null when context is null, the package is missing or the lookup throws. Callers put
     * the result straight into JSON, so a missing package leaves the key out, because org.json's
     * put removes the mapping for a null value.
     */
    private fun getAppInfo(context: Context?, key: String): String? {
        var applicationInfo: ApplicationInfo? = null
        return try {
            if (context != null) {
                applicationInfo = context.packageManager?.getApplicationInfo(key, 0)
            }
            // Yields key only when getApplicationInfo returned a non-null result.
            applicationInfo?.let { key }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取当前电量
     */
    private fun getBatteryLevel(context: Context): Double {
        // Reads the sticky battery broadcast by registering a null receiver, then divides level by
        // scale to get a fraction; for example level 45 with scale 100 gives 0.45.
        val batteryBroadcast = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        // Both extras default to -1 when the broadcast or the extra is missing.
        val level = batteryBroadcast?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryBroadcast?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        return level.toDouble() / scale
    }

    /**
     * Collects values that can change between calls, so unlike the static info nothing here is
     * cached. If no core service or app context is available the result is an empty JSONObject.
     */
    private fun getDGDynamicInfo(): JSONObject {
        val startTime = System.currentTimeMillis()
        val infoJson = JSONObject()
        val context = ModuleManager.getService(ICoreInternalService::class.java)?.appContext
        // run makes the context the receiver, so this refers to the app context in the calls
        // below.
        context?.run {
            infoJson.put("battery", getBatteryLevel(this))
            infoJson.put("network_status", getNetworkStatus(this))
            infoJson.put("memory", SdkCoreData.getInstance().getMemoryLevel())
            infoJson.put("storage", getExternalStorageSize())
        }
        val endTime: Long = System.currentTimeMillis()
        // abs keeps the logged duration non-negative even if the wall clock moves backwards
        // between the two reads.
        val timeConsuming = abs(endTime - startTime)
        Log.d(TAG, "getDGDynamicInfo time: $timeConsuming")
        return infoJson
    }

    /**
     * 获取静态信息，并且缓存，减少耗时
     *
     */
    private fun getDGStaticBasicInfo(): JSONObject {
        // Reads device id and SDK version from module services, three boolean switches from shared
        // preferences, and the install state of a flavor-specific list of packages. A null service
        // or context leads to null values, which org.json's put drops, so the cached object may
        // simply lack those keys.
        val startTime = System.currentTimeMillis()
        // Fast path: once built, the cached object is returned as is and no timing line is logged.
        if (dgStaticBasicInfo != null) {
            return dgStaticBasicInfo ?: JSONObject()
        }
        // The cache field is assigned before it is filled, so the null check above succeeds on
        // every later call.
        dgStaticBasicInfo = JSONObject()
        val deviceId = ModuleManager.getService(ICoreInternalService::class.java)?.deviceId
        dgStaticBasicInfo?.put("device_id", deviceId)
        val context = ModuleManager.getService(ICoreInternalService::class.java)?.appContext
        val gsdkVersion = ModuleManager.getService(IGameSdkConfigService::class.java)?.sdkVersion
        dgStaticBasicInfo?.put("gsdk_version", gsdkVersion)
        // Each switch reads the same preferences file with a default of false; a null context also
        // yields false for all three.
        val environment: MutableMap<String, Any> = mutableMapOf(
            "isDebug" to (context?.getSharedPreferences(
                "shared_prefs_doraemon",
                MODE_PRIVATE
            )?.getBoolean("debug_flag_open", false) ?: false),
            "isBoe" to (context?.getSharedPreferences("shared_prefs_doraemon", MODE_PRIVATE)
                ?.getBoolean("boe_flag_open", false) ?: false),
            "isSandBox" to (context?.getSharedPreferences("shared_prefs_doraemon", MODE_PRIVATE)
                ?.getBoolean("sandbox_flag_open", false) ?: false)
        )
        // Stored as the map's text form, for example {isDebug=false, isBoe=false,
        // isSandBox=false}, with keys in insertion order.
        dgStaticBasicInfo?.put("environment", environment.toString())
        // The international flavor is checked first, so if both checks were true only this branch
        // runs; if neither is true no package keys are added. Each key holds the package name when
        // installed and is absent otherwise.
        if (isI18nFlavor()) {
            dgStaticBasicInfo?.put(
                "gms_status",
                getAppInfo(context, "com.google.android.gms")
            )
            dgStaticBasicInfo?.put(
                "third_login_facebook_status",
                getAppInfo(context, "com.facebook.katana")
            )
            dgStaticBasicInfo?.put(
                "third_login_line_status",
                getAppInfo(context, "jp.naver.line.android")
            )
            dgStaticBasicInfo?.put(
                "third_login_twitter_status",
                getAppInfo(context, "com.twitter.android")
            )
            dgStaticBasicInfo?.put(
                "third_login_vk_status",
                getAppInfo(context, "com.vkontakte.android")
            )
            dgStaticBasicInfo?.put(
                "third_login_kakao_status",
                getAppInfo(context, "com.kakao.talk")
            )
            dgStaticBasicInfo?.put(
                "third_login_tiktok_status",
                getAppInfo(context, "com.zhiliaoapp.musically")
            )
            dgStaticBasicInfo?.put(
                "third_pay_googlePlay_status",
                getAppInfo(context, "com.android.vending")
            )
        } else if (isCnFlavor()) {
            // Domestic flavor branch; same pattern as above with a different package list.
            dgStaticBasicInfo?.put(
                "third_login_douyin_status",
                getAppInfo(context, "com.ss.android.ugc.aweme")
            )
            dgStaticBasicInfo?.put(
                "third_login_douyin_lite_status",
                getAppInfo(
                    context,
                    "com.ss.android.ugc.aweme.lite"
                )
            )
            dgStaticBasicInfo?.put(
                "third_login_toutiao_status",
                getAppInfo(context, "com.ss.android.article.news")
            )
            dgStaticBasicInfo?.put(
                "third_login_taptap_status",
                getAppInfo(context, "com.taptap")
            )
            dgStaticBasicInfo?.put(
                "third_login_taptap_pad_status",
                getAppInfo(context, "com.taptap.pad")
            )
            dgStaticBasicInfo?.put(
                "third_login_taptap_global_status",
                getAppInfo(context, "com.taptap.global")
            )
            dgStaticBasicInfo?.put(
                "third_pay_wechat_status",
                getAppInfo(context, "com.tencent.mm")
            )
            dgStaticBasicInfo?.put(
                "third_pay_alipay_status",
                getAppInfo(context, "com.eg.android.AlipayGphone")
            )
        }
        val endTime: Long = System.currentTimeMillis()
        val timeConsuming = abs(endTime - startTime)
        Log.d(TAG, "getDGStaticBasicInfo time: $timeConsuming")
        // The elvis fallback only matters if the field were cleared concurrently; normally the
        // freshly built cache is returned.
        return dgStaticBasicInfo ?: JSONObject()
    }


    /**
     * 获取静态信息，并且缓存，减少耗时
     *
     */
    private fun getDGStaticGSDKConfigInfo(): JSONObject {
        // Builds a two-entry object: the core SDK config serialized to a JSON string, and the raw
        // text of the gsdk.json asset. Like the basic info it is cached after the first call.
        val startTime = System.currentTimeMillis()
        if (dgStaticGSDKConfigInfo != null) {
            return dgStaticGSDKConfigInfo ?: JSONObject()
        }
        // Set before filling so later calls take the cached path above.
        dgStaticGSDKConfigInfo = JSONObject()
        val context = ModuleManager.getService(ICoreInternalService::class.java)?.appContext
        val config = ModuleManager.getService(ICoreInternalService::class.java)?.sdkConfig
        // Gson serializes a null config to the text null, so this key is always present, even
        // without a core service.
        dgStaticGSDKConfigInfo?.put("config.json", Gson().toJson(config))
        // The asset entry is added only when an app context exists.
        context?.let { dgStaticGSDKConfigInfo?.put("gsdk.json", parseGsdkJsonInfo(it)) }
        val endTime: Long = System.currentTimeMillis()
        val timeConsuming = abs(endTime - startTime)
        Log.d(TAG, "getDGStaticGSDKConfigInfo time: $timeConsuming")
        return dgStaticGSDKConfigInfo ?: JSONObject()
    }

    /**
     * Returns the gsdk.json asset decoded as UTF-8, or an empty string if opening or reading
     * throws. The buffer is sized by available() and filled with a single read call.
     */
    private fun parseGsdkJsonInfo(context: Context): String {
        var inputStream: InputStream? = null
        try {
            val assetManager: AssetManager = context.assets
            inputStream = assetManager.open("gsdk.json")
            val length: Int = inputStream.available()
            val buffer = ByteArray(length)
            inputStream.read(buffer)
            val charset: Charset = Charsets.UTF_8
            return String(buffer, charset)
        } catch (e: Exception) {
            // Any failure, including a missing asset, is swallowed here rather than propagated to
            // the config builder.
            return ""
        } finally {
            // Closes the stream on both the success and failure paths; a close error is only
            // printed.
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns free space on external storage in whole mebibytes, truncated toward zero.
     */
    private fun getExternalStorageSize(): Long {
        val path: File = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.path)
        var blockSize = 0L
        var availableBlocks = 0L
        // API 18 and later use the long-returning accessors; older levels use the int versions
        // widened to Long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.blockSizeLong
            availableBlocks = stat.availableBlocksLong
        } else {
            blockSize = stat.getBlockSize().toLong()
            availableBlocks = stat.getAvailableBlocks().toLong()
        }
        // Bytes available, for example 4096-byte blocks times 262144 available blocks equals
        // 1073741824 bytes.
        val totalSize = blockSize * availableBlocks
        // Integer division by 1048576, so the example above gives 1024, and anything under 1 MiB
        // gives 0.
        return totalSize / (1024 * 1024)
    }

    /**
     * True only when an active network exists and it reports both connected and available; no
     * active network gives false.
     */
    private fun getNetworkStatus(context: Context): Boolean {
        val connectMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobileInfo = connectMgr.activeNetworkInfo
        val isConnected = mobileInfo?.isConnected
        val isAvailable = mobileInfo?.isAvailable
        // Comparing nullable Booleans to true treats null as false.
        return isConnected == true && isAvailable == true
    }

    /**
     * Returns the cached static basic info object itself, building it on the first call.
     */
    override fun getDGInfoShowInUI(): JSONObject {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "getDGInfoShowInUI", arrayOf(), "org.json.JSONObject")
        val result = getDGStaticBasicInfo()
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "getDGInfoShowInUI", arrayOf(), "org.json.JSONObject")
        return result
    }

    /**
     * Wraps both cached static objects under basic_info and gsdk_info in a new outer object; the
     * first call to either may take noticeably longer because it builds the cache.
     */
    override fun getDGCommonInfo(): JSONObject {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "getDGCommonInfo", arrayOf(), "org.json.JSONObject")
        val result = JSONObject().apply {
            put("basic_info", getDGStaticBasicInfo())
            put("gsdk_info", getDGStaticGSDKConfigInfo())
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "getDGCommonInfo", arrayOf(), "org.json.JSONObject")
        return result
    }

    /**
     * With isDyn true the result starts from fresh dynamic readings, otherwise from an empty
     * object; a non-null extraMap is then stored under extra.
     */
    override fun getDGModuleInfo(isDyn: Boolean, extraMap: Map<String, Any>?): JSONObject {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "getDGModuleInfo", arrayOf("boolean", "java.util.Map"), "org.json.JSONObject")
        // Dynamic readings cost package, battery, connectivity and filesystem queries, so they are
        // only taken on request.
        val json = if (isDyn) {
            getDGDynamicInfo()
        } else {
            JSONObject()
        }
        // A null extraMap leaves the extra key absent; an empty map is still stored.
        extraMap?.run {
            json.put("extra", this)
        }
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "getDGModuleInfo", arrayOf("boolean", "java.util.Map"), "org.json.JSONObject")
        return json
    }

    /**
     * Builds a GLogConfig from the given flags and level and passes it to GLog.init; call this
     * before relying on logging output.
     */
    override fun init(context: Context, isDebug: Boolean, isI18nFlavor: Boolean, logLevel: Int) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "init", arrayOf("android.content.Context", "boolean", "boolean", "int"), "void")
        GLog.newInstance().init(
            GLogConfig.Builder(context)
                .setDebug(isDebug)
                .setEnableI18n(isI18nFlavor)
                .setLevel(logLevel)
                .build()
        )
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "init", arrayOf("android.content.Context", "boolean", "boolean", "int"), "void")
    }

    /**
     * Forwards a header entry at the given level straight to GLog without path recording.
     */
    override fun header(logLevel: Int, tag: String, msg: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "header", arrayOf("int", "java.lang.String", "java.lang.String"), "void")
        GLog.newInstance().header(logLevel, tag, msg)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "header", arrayOf("int", "java.lang.String", "java.lang.String"), "void")
    }

    /**
     * Returns the log directory as reported by GLog.
     */
    override fun getLogDirPath(): String {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "getLogDirPath", arrayOf(), "java.lang.String")
        val result = GLog.newInstance().logDirPath
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "getLogDirPath", arrayOf(), "java.lang.String")
        return result
    }

    /**
     * Starts a GLog upload for the given start time, duration and scene, wrapping the caller's
     * callback in UploadLogCallbackWrapper before handing it on.
     */
    override fun activeUploadLog(
        beginMillis: Long,
        duration: Long,
        scene: String,
        callback: IGLogUploadCallback
    ) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "activeUploadLog", arrayOf("long", "long", "java.lang.String", "com.bytedance.ttgame.main.internal.log.IGLogUploadCallback"), "void")
        GLog.newInstance().activeUploadLog(beginMillis, duration, scene, UploadLogCallbackWrapper(callback))
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "activeUploadLog", arrayOf("long", "long", "java.lang.String", "com.bytedance.ttgame.main.internal.log.IGLogUploadCallback"), "void")
    }

    /**
     * Forwards to GLog.cloudCollect with fixed arguments; callers cannot supply their own.
     */
    override fun cloudCollect() {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "cloudCollect", arrayOf(), "void")
        GLog.newInstance().cloudCollect("", 0, 0);
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "cloudCollect", arrayOf(), "void")
    }

    /**
     * Records logPath under logName in GLogPathDB, but returns early for an empty name or null
     * path. Recording also requires the cache service to return a gsdk_middleware object; inside
     * it gsdk_backtrack_enable defaults to true when absent.
     */
    private fun insertPathInfo(logName: String, logPath: GLogPathData?) {
        if (logName.isEmpty() || logPath == null) {
            return
        }
        // Null when the cache service or the gsdk_middleware object is missing, which the next
        // check treats the same as a false switch.
        val isCalculate = ModuleManager.getService(ICacheService::class.java)
            ?.optJsonObject("gsdk_middleware")?.optBoolean("gsdk_backtrack_enable", true)
        // Worked cases: object present without the key gives true and records; key set to false
        // skips; no service gives null and skips.
        if (isCalculate != true) {
            return
        }
        GLogPathDB.insert(logName, logPath)
    }

    /**
     * Removes recorded path entries for moduleName from GLogPathDB.
     */
    override fun clearPathInfo(moduleName: String, currentStep: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "clearPathInfo", arrayOf("java.lang.String", "java.lang.String"), "void")
        GLogPathDB.clear(moduleName)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "clearPathInfo", arrayOf("java.lang.String", "java.lang.String"), "void")
    }

    /**
     * Logs at debug level msg followed directly by the path's string form, with no separator. An
     * empty msg skips the GLog call but the path is still recorded.
     */
    override fun d(tag: String, msg: String, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "d", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        // Only msg is checked; a non-empty msg with a null path logs msg alone.
        if (msg.isNotEmpty()) {
            val message = StringBuilder().apply {
                append(msg)
                if (logPath != null) {
                    append(logPath)
                }
            }
            GLog.newInstance().d(tag, message.toString())
        }
        // Runs regardless of the message branch; insertPathInfo applies its own null, empty and
        // switch checks.
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "d", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    /**
     * Defers to IGLogService's default body for this overload, adding only the monitor calls.
     */
    override fun d(tag: String, logPath: GLogPathData) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "d", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        super.d(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "d", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    override fun d(tag: String, msg: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "d", arrayOf("java.lang.String", "java.lang.String"), "void")
        super.d(tag, msg)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "d", arrayOf("java.lang.String", "java.lang.String"), "void")
    }

    /**
     * Error overload with a throwable. Unlike the other path-taking overloads it has no
     * empty-message check, so GLog receives the call even for an empty msg.
     */
    override fun e(tag: String, msg: String, tr: Throwable, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.String", "java.lang.Throwable", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        val message = StringBuilder().apply {
            append(msg)
            if (logPath != null) {
                append(logPath)
            }
        }
        // The throwable is passed as a separate argument, so it is not merged into the message
        // text.
        GLog.newInstance().e(tag, message.toString(), tr)
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.String", "java.lang.Throwable", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    /**
     * Same flow as the debug path overload, at error level: append path, skip GLog on empty msg,
     * always attempt to record the path.
     */
    override fun e(tag: String, msg: String, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        if (msg.isNotEmpty()) {
            val message = StringBuilder().apply {
                append(msg)
                if (logPath != null) {
                    append(logPath)
                }
            }
            GLog.newInstance().e(tag, message.toString())
        }
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    /**
     * Defers to the interface's default body; no path is involved here.
     */
    override fun e(tag: String, msg: String, tr: Throwable) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.String", "java.lang.Throwable"), "void")
        super.e(tag, msg, tr)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.String", "java.lang.Throwable"), "void")
    }

    override fun e(tag: String, logPath: GLogPathData) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        super.e(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    override fun e(tag: String, msg: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.String"), "void")
        super.e(tag, msg)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.String"), "void")
    }

    /**
     * Defers to the interface's default body for info level.
     */
    override fun i(tag: String, msg: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "i", arrayOf("java.lang.String", "java.lang.String"), "void")
        super.i(tag, msg)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "i", arrayOf("java.lang.String", "java.lang.String"), "void")
    }

    /**
     * Info-level version of the message-plus-path flow used by d and e.
     */
    override fun i(tag: String, msg: String, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "i", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        if (msg.isNotEmpty()) {
            val message = StringBuilder().apply {
                append(msg)
                if (logPath != null) {
                    append(logPath)
                }
            }
            GLog.newInstance().i(tag, message.toString())
        }
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "i", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    override fun i(tag: String, logPath: GLogPathData) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "i", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        super.i(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "i", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    /**
     * Verbose-level version of the same message-plus-path flow.
     */
    override fun v(tag: String, msg: String, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "v", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        if (msg.isNotEmpty()) {
            val message = StringBuilder().apply {
                append(msg)
                if (logPath != null) {
                    append(logPath)
                }
            }
            GLog.newInstance().v(tag, message.toString())
        }
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "v", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    override fun v(tag: String, logPath: GLogPathData) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "v", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        super.v(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "v", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    override fun v(tag: String, msg: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "v", arrayOf("java.lang.String", "java.lang.String"), "void")
        super.v(tag, msg)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "v", arrayOf("java.lang.String", "java.lang.String"), "void")
    }

    /**
     * Warning with a throwable and path; here, unlike the matching e overload, an empty msg does
     * skip the GLog call, while path recording still happens.
     */
    override fun w(tag: String, msg: String, tr: Throwable, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.String", "java.lang.Throwable", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        if (msg.isNotEmpty()) {
            val message = StringBuilder().apply {
                append(msg)
                if (logPath != null) {
                    append(logPath)
                }
            }
            GLog.newInstance().w(tag, message.toString(), tr)
        }
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.String", "java.lang.Throwable", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    /**
     * Warning-level version of the message-plus-path flow without a throwable.
     */
    override fun w(tag: String, msg: String, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        if (msg.isNotEmpty()) {
            val message = StringBuilder().apply {
                append(msg)
                if (logPath != null) {
                    append(logPath)
                }
            }
            GLog.newInstance().w(tag, message.toString())
        }
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    override fun w(tag: String, msg: String, tr: Throwable) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.String", "java.lang.Throwable"), "void")
        super.w(tag, msg, tr)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.String", "java.lang.Throwable"), "void")
    }

    override fun w(tag: String, logPath: GLogPathData) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        super.w(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    override fun w(tag: String, msg: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.String"), "void")
        super.w(tag, msg)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.String"), "void")
    }

    /**
     * Logs only the throwable at warning level; the path is recorded but not added to any message
     * text.
     */
    override fun w(tag: String, tr: Throwable, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.Throwable", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        GLog.newInstance().w(tag, tr)
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.Throwable", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    override fun w(tag: String, tr: Throwable) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.Throwable"), "void")
        super.w(tag, tr)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "w", arrayOf("java.lang.String", "java.lang.Throwable"), "void")
    }

    /**
     * Error-level counterpart of the throwable-only overload above: GLog gets the tag and
     * throwable, then the path goes to insertPathInfo.
     */
    override fun e(tag: String, tr: Throwable, logPath: GLogPathData?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.Throwable", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
        GLog.newInstance().e(tag, tr)
        insertPathInfo(tag, logPath)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.Throwable", "com.bytedance.ttgame.main.internal.log.GLogPathData"), "void")
    }

    /**
     * Defers to the interface's default body for a throwable without a path.
     */
    override fun e(tag: String, tr: Throwable) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.Throwable"), "void")
        super.e(tag, tr)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.log.IGLogService", "com.bytedance.ttgame.core.log.GLogService", "e", arrayOf("java.lang.String", "java.lang.Throwable"), "void")
    }

    companion object {
        /**
         * Tag used only for the local timing lines written with Log.d above.
         */
        private val TAG = "GLog"
    }
}
