/*
 * Reads the cached "godzilla_crash_setting" JSON and turns it into crash portraits and on/off
 * switches for a crash portrait manager. getCrashPortraits builds one CrashPortrait per entry of
 * the "portraits" array, and isCrashSwitchOn reads the "switch" object. A missing setting gives an
 * empty list or true. CrashConfigCallback hands these values to CrashPortraitManager, supplies the
 * SDK version and forwards each caught crash to MonitorLogger.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.platform.godzilla.common.CrashPortrait
import org.json.JSONObject

internal object CrashConfigFetcher {
    fun getCrashPortraits(): List<CrashPortrait> {
        MonitorLogger.instance.debug("ConfigFetcherHelper", "getCrashPortraits")
        val crashPortraits = ArrayList<CrashPortrait>()
        try {
            // With no cached setting, or no "portraits" array in it, an empty list is returned at
            // once.
            val portraitsArr = getCrashSetting()?.optJSONArray("portraits") ?: return crashPortraits
            val portraitsArrLength = portraitsArr.length()
            var index = 0
            while (index < portraitsArrLength) {
                // optJSONObject gives null for an entry that is not an object, so the has call
                // below throws. The catch then ends the loop and keeps the portraits built so far.
                val portraitsItem = portraitsArr.optJSONObject(index)
                val crashPortrait = CrashPortrait()
                // Only keys present in the entry are copied, so absent fields keep CrashPortrait's
                // own defaults.
                if (portraitsItem.has("process_name")) {
                    crashPortrait.processName = portraitsItem.optString("process_name")
                }
                if (portraitsItem.has("class_name")) {
                    crashPortrait.clazzName = portraitsItem.optString("class_name")
                }
                if (portraitsItem.has("method_name")) {
                    crashPortrait.methodName = portraitsItem.optString("method_name")
                }
                if (portraitsItem.has("thread_name")) {
                    crashPortrait.threadName = portraitsItem.optString("thread_name")
                }
                if (portraitsItem.has("app_version")) {
                    crashPortrait.appVersion = portraitsItem.optString("app_version")
                }
                if (portraitsItem.has("update_version")) {
                    // Version fields are read as ints; optInt yields 0 when the value cannot be
                    // converted.
                    crashPortrait.updateVersion = portraitsItem.optInt("update_version")
                }
                if (portraitsItem.has("message")) {
                    crashPortrait.detailMessage = portraitsItem.optString("message")
                }
                if (portraitsItem.has("throwable_class_name")) {
                    crashPortrait.throwableClassName = portraitsItem.optString("throwable_class_name")
                }
                if (portraitsItem.has("os_version")) {
                    crashPortrait.osVersion = portraitsItem.optInt("os_version")
                }
                crashPortraits.add(crashPortrait)
                index++
            }
        } catch (e: Exception) {
            MonitorLogger.instance.warn("ConfigFetcherHelper", "getCrashPortraits -> error when convert to crashPortrait : ${e.localizedMessage}")
        }
        MonitorLogger.instance.debug("ConfigFetcherHelper", "getCrashPortraits -> return portraits list : $crashPortraits")
        return crashPortraits
    }
    
    fun getCrashSetting(): JSONObject? {
        return ModuleManager.getService(ICacheService::class.java)?.optJsonObject("godzilla_crash_setting")
    }
    
    /**
     * Returns false only when the switch object holds the key with a false value. For example
     * {"switch":{"a":false}} gives false for "a" and true for "b"; a missing setting, a missing
     * switch object or any error also gives true.
     */
    fun isCrashSwitchOn(key: String): Boolean {
        try {
            return getCrashSetting()?.optJSONObject("switch")?.let { switchObj ->
                if (switchObj.has(key)) {
                    // This return leaves isCrashSwitchOn directly, not just the let block.
                    return switchObj.optBoolean(key, true)
                }
                true
            } ?: true
        } catch (throwable: Throwable) {
            MonitorLogger.instance.warn("ConfigFetcherHelper", "getCrashSwitch -> error when convert to switches : ${throwable.localizedMessage}")
        }
        return true
    }
    
    class CrashConfigCallback : CrashPortraitManager.CrashPortraitCallback {
        override fun getCrashPortraits(): List<CrashPortrait> {
            return CrashConfigFetcher.getCrashPortraits()
        }
        
        override fun getSdkVersion(): String {
            val gameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)!!
            // A CN build reports sdkVersion; any other build reports globalSdkVersion.
            return if (isCnFlavor()) gameSdkConfigService.sdkVersion else gameSdkConfigService.globalSdkVersion
        }
        
        override fun onCrashCatchSucceed(crashPortrait: CrashPortrait) {
            MonitorLogger.instance.debug("ConfigFetcherHelper", "onCrashCatchSucceed -> crash portrait : $crashPortrait")
            MonitorLogger.instance.reportCrash(crashPortrait)
        }
        
        override fun getCrashLimit(): Int {
            return -1
        }
    }
}
