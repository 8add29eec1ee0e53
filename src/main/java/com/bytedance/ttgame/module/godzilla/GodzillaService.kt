package com.bytedance.ttgame.module.godzilla

import android.app.Application
import android.content.Context
import com.bytedance.platform.godzilla.plugin.CompositePlugin
import com.bytedance.platform.godzilla.plugin.Plugin
import com.bytedance.platform.godzilla.plugin.StartType
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import gsdk.impl.main.DEFAULT.CrashConfigFetcher
import gsdk.impl.main.DEFAULT.CrashPortraitManager
import gsdk.impl.main.DEFAULT.DatabaseExceptionPlugin

/**
 * Holds the SDK's crash-protection plugins: init (from the module's Task) creates and initialises
 * them, start (from the SDK init) starts those of the immediate start type.
 */
class GodzillaService : IGodzillaService {
    private val plugins = object : CompositePlugin() {
        override fun createPlugins(): List<Plugin> = listOf(
            DatabaseExceptionPlugin(null),
            CrashPortraitManager(CrashConfigFetcher.CrashConfigCallback())
        )

        override fun getName(): String = "GodzillaPlugins"
    }

    fun init(context: Context) {
        plugins.init((context.applicationContext ?: context) as Application)
    }

    override fun start() {
        plugins.start(StartType.IMMEDIATE)
    }
}
