package com.bytedance.ttgame.module.gameinfo.api

/** The user's roles on the game's servers. */
data class RoleList(val roleList: List<Role>? = null)
