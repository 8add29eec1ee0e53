package com.bytedance.ttgame.module.gameinfo.api

/** The game's servers by zone and the user's roles, in one answer. */
data class ServerRoleList(val serverList: List<ServerZone>? = null, val roleList: List<Role>? = null)
