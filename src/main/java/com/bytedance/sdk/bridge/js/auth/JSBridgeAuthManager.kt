package com.bytedance.sdk.bridge.js.auth

import java.util.concurrent.ConcurrentHashMap

/**
 * The privilege service the host sets for pages, and the configs fetched per page url.
 */
object JSBridgeAuthManager {
    @Volatile
    var privilegeService: JSBridgePrivilegeService? = null

    private val configs = ConcurrentHashMap<String, JSConfigItem>()

    fun putConfig(url: String, config: JSConfigItem) {
        configs[url] = config
    }

    fun getConfig(url: String): JSConfigItem? = configs[url]
}
