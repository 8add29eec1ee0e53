package com.bytedance.ttgame.module.abtest.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Experiments: a caller registers a key with its default; the value is the one the server's
 * settings give for the key, else the default.
 */
interface IABTestService : IModuleApi {
    fun registerExperiment(key: String, description: String, owner: String, defaultValue: String)

    fun registerExperiment(key: String, description: String, owner: String, defaultValue: String, isBindUser: Boolean)

    fun getExperimentValue(key: String): String?

    /**
     * Told each time new experiment values arrive.
     */
    fun registerListener(listener: ExperimentListener)

    fun interface ExperimentListener {
        fun onExperimentUpdated()
    }
}
