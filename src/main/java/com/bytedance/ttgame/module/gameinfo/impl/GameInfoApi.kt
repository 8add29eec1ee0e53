package com.bytedance.ttgame.module.gameinfo.impl

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList

/**
 * The SDK server's game-info requests: the servers of a game version, the user's roles, and both
 * at once.
 */
interface GameInfoApi {
    @FormUrlEncoded
    @POST("/gsdk/gameinfo/server_list")
    fun serverList(@AddCommonParam addCommon: Boolean, @FieldMap body: Map<String, String>): Call<GameInfoResponse<ServerList>>

    @FormUrlEncoded
    @POST("/gsdk/gameinfo/role_list")
    fun roleList(@AddCommonParam addCommon: Boolean, @FieldMap body: Map<String, String>): Call<GameInfoResponse<RoleList>>

    @FormUrlEncoded
    @POST("/gsdk/gameinfo/server_role_list")
    fun serverAndRoleList(@AddCommonParam addCommon: Boolean, @FieldMap body: Map<String, String>): Call<GameInfoResponse<ServerRoleList>>
}

/** The server's answer: code 0 with the data, else the code and message of the error. */
class GameInfoResponse<T> : BaseResponse() {
    var data: T? = null
}
