package com.bytedance.ttgame.module.gameinfo.api

/** A label the server list gives a server (such as new or recommended). */
data class ServerTag(val value: Int = 0, val name: String = "")
