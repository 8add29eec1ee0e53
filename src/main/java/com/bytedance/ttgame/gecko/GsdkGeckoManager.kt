package com.bytedance.ttgame.gecko

import android.content.Context
import android.util.Log

/**
 * Keeps the web pages' offline packages. This build has no package client, so a sync reports each
 * channel as not synced and pages load from the network.
 */
class GsdkGeckoManager private constructor(private val context: Context) {
    private var logEnabled = false
    private var initBuilder: InitBuilder? = null

    fun enableGeckoLog() {
        logEnabled = true
    }

    fun init(builder: InitBuilder) {
        initBuilder = builder
        log("init did=${builder.did} region=${builder.region} sandbox=${builder.isSandbox}")
    }

    fun syncGeckoChannels(channels: List<String>, customParams: Map<String, Any>?, callback: SyncCallback?, listener: Any?) {
        for (channel in channels) {
            log("sync $channel")
            callback?.onFailed(channel, "no offline package client in this build")
        }
    }

    private fun log(message: String) {
        if (logEnabled) {
            Log.d("GsdkGeckoManager", message)
        }
    }

    interface SyncCallback {
        fun onSuccess(channel: String)

        fun onFailed(channel: String, error: String?)
    }

    class InitBuilder {
        var did: String? = null
            private set
        var gsdkVersion: String? = null
            private set
        var region: Int = -1
            private set
        var isSandbox: Boolean = false
            private set
        var appId: Long = 0
            private set
        var serverRegion: Int = -1
            private set

        fun did(did: String?) = apply { this.did = did }
        fun gsdkVersion(version: String) = apply { gsdkVersion = version }
        fun region(region: Int) = apply { this.region = region }
        fun isSandbox(sandbox: Boolean) = apply { isSandbox = sandbox }
        fun appId(appId: Long) = apply { this.appId = appId }
        fun serverRegion(region: Int) = apply { serverRegion = region }
    }

    companion object {
        @Volatile
        private var instance: GsdkGeckoManager? = null

        @JvmStatic
        fun getInstance(context: Context): GsdkGeckoManager =
            instance ?: synchronized(this) {
                instance ?: GsdkGeckoManager(context.applicationContext).also { instance = it }
            }
    }
}
