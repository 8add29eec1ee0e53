package com.bytedance.ttgame.module.gameinfo.api

/**
 * One game server. entry is the address the game connects to, pingAddr the host its ping goes to,
 * and time the last ping's time in ms. Every field has a default, so a server answer that leaves
 * one out still gives a whole server.
 */
data class ServerInfo(
    val serverId: String = "",
    val serverName: String = "",
    val serverType: Int = 0,
    val entry: String = "",
    val pingAddr: String = "",
    val health: List<Int> = emptyList(),
    val opStatus: Int = 0,
    val realServerId: Int = 0,
    val isMerged: Boolean = false,
    val onlineLoad: Int = 0,
    val extraInfo: String = "",
    val roles: List<Role> = emptyList(),
    val statusList: List<Int> = emptyList(),
    val tags: List<ServerTag> = emptyList(),
    val openTimestamp: Long = 0,
    val extraKV: Map<String, String> = emptyMap(),
    val time: Int = 0
)
