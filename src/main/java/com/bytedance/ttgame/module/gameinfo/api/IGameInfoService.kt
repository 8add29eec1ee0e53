package com.bytedance.ttgame.module.gameinfo.api

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * The game's servers and the user's roles from the SDK server, and the ping of servers. A timeout
 * is in seconds; extraInfo goes to the server as it is.
 */
interface IGameInfoService : IModuleApi {
    fun getRoleList(callback: GetGameInfoCallback<RoleList>)

    fun getRoleList(callback: GetGameInfoCallback<RoleList>, timeout: Double)

    fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>)

    fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>, extraInfo: String?)

    fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>, timeout: Double)

    fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>, timeout: Double, extraInfo: String?)

    fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>)

    fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>, extraInfo: String?)

    fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>, timeout: Double)

    fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>, timeout: Double, extraInfo: String?)

    fun pingServerList(servers: List<ServerInfo>, callback: IPingServerCallback)

    fun pingServerList(servers: List<ServerInfo>, callback: IPingServerCallback, timeout: Double)

    /** Answers once: onSuccess with the server's data, or onFail with the error. */
    interface GetGameInfoCallback<T> {
        fun onSuccess(data: T?)

        fun onFail(error: GSDKError?)
    }
}
