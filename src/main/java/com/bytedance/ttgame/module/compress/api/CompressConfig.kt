/*
 * Holds the settings for the compress service, created only through Builder, whose chained setters
 * each return the same builder.
 */
package com.bytedance.ttgame.module.compress.api

import android.content.SharedPreferences

import java.util.concurrent.ThreadPoolExecutor

class CompressConfig private constructor(
    val executor: ThreadPoolExecutor?,
    val preferences: SharedPreferences?,
    val monitor: IMonitor?
) {
    class Builder {
        private var executor: ThreadPoolExecutor? = null
        private var preferences: SharedPreferences? = null
        private var monitor: IMonitor? = null

        fun executor(executor: ThreadPoolExecutor) = apply { this.executor = executor }
        fun preferences(preferences: SharedPreferences) = apply { this.preferences = preferences }
        fun monitor(monitor: IMonitor) = apply { this.monitor = monitor }

        /**
         * Only preferences is checked here. build() throws IllegalArgumentException when it is
         * unset, while a missing executor or monitor is passed through as null.
         */
        fun build() = CompressConfig(
            executor,
            preferences ?: throw IllegalArgumentException("Must set a executor and preferences implementation!"),
            monitor
        )
    }
}
