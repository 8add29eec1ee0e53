package com.bytedance.ttgame.module.gameinfo.api

/** A zone of the game and its servers. */
data class ServerZone(
    val name: String = "",
    val zoneId: Int = 0,
    val channelId: String = "",
    val extraInfo: String = "",
    val extraKV: Map<String, String> = emptyMap(),
    val serverList: List<ServerInfo> = emptyList()
)
