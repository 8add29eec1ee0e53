package com.bytedance.ttgame.gecko

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import java.io.File

/**
 * Where the web pages' offline packages live and which package server and access key they come
 * from (the "gecko" object of the SDK config: host, access_key).
 */
object GsdkGeckoConfig {
    @JvmStatic
    var serverRegion: Int = -1

    @JvmStatic
    fun offlineRootDir(context: Context): String = File(context.filesDir, "gecko_offline").absolutePath

    @JvmStatic
    fun host(): String = geckoConfig()?.optString("host") ?: ""

    @JvmStatic
    fun getGeckoAdAccessKey(): String = geckoConfig()?.optString("access_key") ?: ""

    private fun geckoConfig() =
        ModuleManager.getService(ICoreInternalService::class.java)?.sdkConfig?.rawConfig?.optJSONObject("gecko")
}
