/*
 * Reads environment and configuration values from SDK services fetched through ModuleManager,
 * looking the service up again on each access instead of caching it. When the service is missing,
 * the string identifiers fall back to an empty string and the environment flags to false. appId,
 * channel and sdkVersion dereference the service with !! and throw a NullPointerException instead.
 */
package gsdk.impl.webview.DEFAULT

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService

object EnvInfo {
    val installId: String
        get() {
            val env = ModuleManager.getService(ICoreInternalService::class.java)
            return if (env != null) {
                env.installId
            } else {
                ""
            }
        }
    val deviceId: String
        get() {
            val env = ModuleManager.getService(ICoreInternalService::class.java)
            return env?.deviceId ?: ""
        }
    val isBoe: Boolean
        get() {
            val env = ModuleManager.getService(ICoreInternalService::class.java)
            val envName = env?.env
            // The name is lowercased first, so "BOE" also matches, and a null name gives false.
            return "boe" == envName?.lowercase()
        }
    val isSandbox: Boolean
        get() {
            val env = ModuleManager.getService(ICoreInternalService::class.java)
            val envName = env?.env
            return "sandbox" == envName?.lowercase()
        }
    val appId: String
        get() {
            val env = ModuleManager.getService(ICoreInternalService::class.java)
            return env!!.getSdkConfig().appId
        }
    val channel: String
        get() {
            val env = ModuleManager.getService(ICoreInternalService::class.java)
            return env!!.getSdkConfig().channel
        }
    fun isDebug(context: Context): Boolean {
        val env = ModuleManager.getService(ICoreInternalService::class.java)
        // Returns false when the core service is absent.
        return env?.isDebug ?: false
    }
    val sdkVersion: String
        get() {
            val env = ModuleManager.getService(IGameSdkConfigService::class.java)
            return env!!.getSdkVersion()
        }
    val appContext: Context?
        get() {
            val env = ModuleManager.getService(ICoreInternalService::class.java)
            return env?.appContext
        }
    val serverRegion: Int?
        get() {
            val env = ModuleManager.getService(ICoreInternalService::class.java)
            // Null when either the service or its config is missing, which GeckoInitializer treats
            // as a reason to stop setup.
            return env?.sdkConfig?.serverRegion
        }
}
