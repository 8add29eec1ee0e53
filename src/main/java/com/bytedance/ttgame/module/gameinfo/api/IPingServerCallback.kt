package com.bytedance.ttgame.module.gameinfo.api

import com.bytedance.ttgame.base.GSDKError

/**
 * One call per pinged server, in the order given: the server with its ping time, code 0 when it
 * answered, and isFinish on the last one.
 */
interface IPingServerCallback {
    fun onUpdatePing(serverInfo: ServerInfo, error: GSDKError, isFinish: Boolean)
}
