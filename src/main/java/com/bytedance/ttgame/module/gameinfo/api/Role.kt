package com.bytedance.ttgame.module.gameinfo.api

/** One role of the user on a game server. loginTime is the server's timestamp of its last login. */
data class Role(
    val roleId: String = "",
    val name: String = "",
    val level: Int = 0,
    val realServerId: Int = 0,
    val serverName: String = "",
    val loginTime: Long = 0,
    val avatarUrl: String = "",
    val job: String = "",
    val extra: String = ""
)
