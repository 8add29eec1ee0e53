/*
 * Keeps ping results for two regions, ua and sg, and tracks which one is current. fetchRegionPings
 * asks the Unity side for pings through PingRegionCallback, and its success path calls parsePings.
 * parsePings fills servers, marks the lower ping as fastest and makes that server current.
 * setCurrentServer or applyFastestServer can change the choice later. Both region-name getters
 * return sg until a server is set.
 */
package com.jalrofen.together.net

import com.jalrofen.together.bridge.unity.UnityBridge
import com.jalrofen.together.util.CommonUtil
import org.json.JSONObject

object ServerPingManager {
    @JvmField
    val instance = this

    private var servers: MutableMap<String, ServerPingModel> = mutableMapOf()
    private var currentServer: ServerPingModel? = null
    private var fastestServer: ServerPingModel? = null
    val tag: String = CommonUtil.addLogPrefix("PunServerPingManager")

    val fastestRegionName: String
        get() {
            return fastestServer?.getName() ?: "sg"
        }

    val currentRegionName: String
        get() {
            return currentServer?.getName() ?: "sg"
        }

    fun getServers(): Map<String, ServerPingModel> {
        return servers
    }

    fun getCurrentServer(): ServerPingModel? {
        return currentServer
    }

    fun fetchRegionPings(callback: ResultCallback<JSONObject>?) {
        UnityBridge.getPunServerPing(PingRegionCallback(callback))
    }

    fun applyFastestServer() {
        currentServer = fastestServer
    }

    fun setCurrentServer(server: ServerPingModel) {
        currentServer = server
    }

    fun parsePings(data: JSONObject) {
        val pings = data.optJSONObject("pings")
        if (pings != null) {
            // A missing ping defaults to 201, just past the fair band, so it rates as poor; when
            // the pings are equal, sg is chosen.
            val uaPing = pings.optInt("ua", 201)
            val sgPing = pings.optInt("sg", 201)
            val uaServer = ServerPingModel("ua", uaPing)
            val sgServer = ServerPingModel("sg", sgPing)
            fastestServer = if (uaPing < sgPing) uaServer else sgServer
            currentServer = fastestServer
            servers["ua"] = uaServer
            servers["sg"] = sgServer
        }
    }
}
