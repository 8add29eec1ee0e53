package com.bytedance.ttgame.sdk.module.account.login

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse

/**
 * Connects ("binds") a platform account to the last logged-in account.
 */
interface ConnectApi {

    @FormUrlEncoded
    @POST("sdk/account/bind_connect")
    fun bindConnect(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Long>): Call<UserInfoResponse>
}
