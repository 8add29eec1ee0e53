/*
 * Reports which SDK components are present, sending one version event per component.
 * uploadOptionalModuleData moves the work onto scheduler executor 0. It first sends an entry for
 * "gsdk", then one for each registered ImplModule and each library. Every entry carries the
 * platform, the app's version name, the component name and the config service's sdkVersion, so all
 * components report the same version string.
 */
package com.bytedance.ttgame.channel

import android.content.Context

import com.bytedance.ttgame.core.init.ConfigParserCommon
import com.bytedance.ttgame.core.scheduler.SchedulerService
import com.bytedance.ttgame.library.module_manager.GSDKArtifact
import com.bytedance.ttgame.library.module_manager.ImplModule
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil

import org.json.JSONObject

class OptionalModuleHelper(private val ctx: Context) {
    companion object {
        const val T = "gsdk_optional_module"
        const val UPLOAD_EVENT = "gsdk_version_upload"
    }

    private fun uploadModuleData(moduleName: String) {
        // The !! throws on the executor thread, not in the caller of uploadOptionalModuleData,
        // when the config service is absent.
        val configService = ModuleManager.getService(IGameSdkConfigService::class.java)!!
        val params = mutableMapOf<String, String>()
        params["platform"] = "android"
        params["game_version"] = AppInfoUtil.getAppVersionName(ctx)
        params["component_name"] = moduleName
        params["component_version"] = configService.sdkVersion
        // The map becomes a flat JSON object of string fields.
        val paramsJsonString = JSONObject(params)
        ModuleManager.getService(IMainInternalService::class.java)?.sendLog(
                UPLOAD_EVENT,
                paramsJsonString
        )
    }

    fun uploadOptionalModuleData(config: ConfigParserCommon.Config) {
        SchedulerService.getInstance().getExecutor(0).execute {
            uploadModuleData("gsdk")
            val allItems = arrayListOf<Any>()
            allItems.addAll(ModuleManager.getAllModules().filterIsInstance<ImplModule>())
            allItems.addAll(ModuleManager.getAllLibraries())
            allItems.forEach {
                // The cast requires every module and library to be a GSDKArtifact. A
                // ClassCastException here stops the remaining uploads in the loop.
                val artifact = it as GSDKArtifact
                uploadModuleData(artifact.name)
            }
        }
    }
}
