package com.bytedance.ttgame.module.gameinfo.api

/** The game's servers, by zone. */
data class ServerList(val zoneList: List<ServerZone>? = null)
