package com.bytedance.ttgame.module.gameinfo.impl

import android.os.Handler
import android.os.Looper
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService.GetGameInfoCallback
import com.bytedance.ttgame.module.gameinfo.api.IPingServerCallback
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList
import gsdk.impl.main.DEFAULT.GsdkErrorMessages
import java.net.InetAddress
import kotlin.concurrent.thread

/**
 * Asks the SDK server for the game's servers and the user's roles (the server's codes become the
 * game-info errors of GsdkErrorMessages), and pings servers' ping addresses one after another.
 */
class GameInfoService : IGameInfoService {

    private val api: GameInfoApi?
        get() = ModuleManager.getService(IRetrofitService::class.java)?.createAccountGsdkRetrofit()?.create(GameInfoApi::class.java)

    override fun getRoleList(callback: GetGameInfoCallback<RoleList>) = roleList(callback, null)

    override fun getRoleList(callback: GetGameInfoCallback<RoleList>, timeout: Double) = roleList(callback, timeout)

    override fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>) =
        serverList(gameVersion, callback, null, null)

    override fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>, extraInfo: String?) =
        serverList(gameVersion, callback, null, extraInfo)

    override fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>, timeout: Double) =
        serverList(gameVersion, callback, timeout, null)

    override fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>, timeout: Double, extraInfo: String?) =
        serverList(gameVersion, callback, timeout, extraInfo)

    override fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>) =
        serverAndRoleList(gameVersion, callback, null, null)

    override fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>, extraInfo: String?) =
        serverAndRoleList(gameVersion, callback, null, extraInfo)

    override fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>, timeout: Double) =
        serverAndRoleList(gameVersion, callback, timeout, null)

    override fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>, timeout: Double, extraInfo: String?) =
        serverAndRoleList(gameVersion, callback, timeout, extraInfo)

    override fun pingServerList(servers: List<ServerInfo>, callback: IPingServerCallback) =
        pingServerList(servers, callback, PING_TIMEOUT_S)

    override fun pingServerList(servers: List<ServerInfo>, callback: IPingServerCallback, timeout: Double) {
        thread(name = "gsdk-gameinfo-ping") {
            servers.forEachIndexed { index, server ->
                val start = System.nanoTime()
                val reached = try {
                    server.pingAddr.isNotEmpty() && InetAddress.getByName(server.pingAddr).isReachable((timeout * 1000).toInt())
                } catch (e: Exception) {
                    false
                }
                val time = ((System.nanoTime() - start) / 1_000_000).toInt()
                val error = if (reached) {
                    GsdkErrorMessages.toGsdkError(0, null, null)
                } else {
                    GsdkErrorMessages.toGsdkError(NETWORK_ERROR, "no answer from ${server.pingAddr}", null)
                }
                callback.onUpdatePing(server.copy(time = time), error, index == servers.size - 1)
            }
        }
    }

    private fun roleList(callback: GetGameInfoCallback<RoleList>, timeout: Double?) {
        request(api?.roleList(true, params(null, null)), callback, timeout)
    }

    private fun serverList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>, timeout: Double?, extraInfo: String?) {
        request(api?.serverList(true, params(gameVersion, extraInfo)), callback, timeout)
    }

    private fun serverAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>, timeout: Double?, extraInfo: String?) {
        request(api?.serverAndRoleList(true, params(gameVersion, extraInfo)), callback, timeout)
    }

    /** The user's token, and the game version and extra info where given. */
    private fun params(gameVersion: String?, extraInfo: String?): Map<String, String> {
        val body = mutableMapOf<String, String>()
        ModuleManager.getService(IGameSdkConfigService::class.java)?.accessToken?.let { body["access_token"] = it }
        gameVersion?.let { body["game_version"] = it }
        extraInfo?.let { body["extra_info"] = it }
        return body
    }

    /**
     * Sends the call and answers once, on the main thread: with the server's answer, or with a
     * network error when the timeout (seconds) passes first.
     */
    private fun <T> request(call: Call<GameInfoResponse<T>>?, callback: GetGameInfoCallback<T>, timeout: Double?) {
        if (call == null) {
            callback.onFail(GsdkErrorMessages.toGsdkError(NETWORK_ERROR, "no network service", null))
            return
        }
        val timer = Handler(Looper.getMainLooper())
        var answered = false
        fun answer(block: () -> Unit) {
            if (!answered) {
                answered = true
                timer.removeCallbacksAndMessages(null)
                block()
            }
        }
        if (timeout != null) {
            timer.postDelayed({
                call.cancel()
                answer { callback.onFail(GsdkErrorMessages.toGsdkError(NETWORK_ERROR, "timeout", null)) }
            }, (timeout * 1000).toLong())
        }
        call.enqueue(object : Callback<GameInfoResponse<T>> {
            override fun onResponse(call: Call<GameInfoResponse<T>>?, response: SsResponse<GameInfoResponse<T>>?) {
                val result = response?.body()
                answer {
                    if (result != null && result.isSuccess) {
                        callback.onSuccess(result.data)
                    } else {
                        callback.onFail(GsdkErrorMessages.toGsdkError(result?.code, result?.message, null))
                    }
                }
            }

            override fun onFailure(call: Call<GameInfoResponse<T>>?, t: Throwable?) {
                answer { callback.onFail(GsdkErrorMessages.toGsdkError(NETWORK_ERROR, t?.message, null)) }
            }
        })
    }

    private companion object {
        /** The server code GsdkErrorMessages reads as a network error. */
        const val NETWORK_ERROR = -133001
        const val PING_TIMEOUT_S = 3.0
    }
}
