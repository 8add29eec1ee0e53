package com.bytedance.ttgame.module.abtest.impl

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.module.abtest.api.IABTestService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Experiment values come from the SDK settings object "gsdk_ab_test" (key to value); a key the
 * settings don't give answers its registered default.
 */
class ABTestService : IABTestService {
    private val defaults = ConcurrentHashMap<String, String>()
    private val listeners = CopyOnWriteArrayList<IABTestService.ExperimentListener>()
    private var listening = false

    override fun registerExperiment(key: String, description: String, owner: String, defaultValue: String) {
        registerExperiment(key, description, owner, defaultValue, false)
    }

    override fun registerExperiment(key: String, description: String, owner: String, defaultValue: String, isBindUser: Boolean) {
        defaults[key] = defaultValue
    }

    override fun getExperimentValue(key: String): String? {
        val settings = ModuleManager.getService(ICacheService::class.java)?.optJsonObject(SETTINGS_KEY)
        if (settings != null && settings.has(key)) {
            return settings.opt(key)?.toString()
        }
        return defaults[key]
    }

    override fun registerListener(listener: IABTestService.ExperimentListener) {
        listeners.add(listener)
        synchronized(this) {
            if (!listening) {
                listening = true
                ModuleManager.getService(ICacheService::class.java)?.addRemoteUpdateListener(SETTINGS_KEY, object : IRemoteConfigListener {
                    override fun onUpdate() {
                        listeners.forEach { it.onExperimentUpdated() }
                    }
                }, true)
            }
        }
    }

    companion object {
        const val SETTINGS_KEY = "gsdk_ab_test"
    }
}
