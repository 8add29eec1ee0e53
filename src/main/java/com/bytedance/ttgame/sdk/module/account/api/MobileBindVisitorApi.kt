package com.bytedance.ttgame.sdk.module.account.api

import androidx.lifecycle.LiveData
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.main.internal.net.ApiResponse
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse

/**
 * Binds the device's guest account to the platform account just logged in with.
 */
interface MobileBindVisitorApi {

    @FormUrlEncoded
    @POST("sdk/account/bind_visitor")
    fun bindVisitor(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Int>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("v3/account/bind_visitor")
    fun bindVisitorPrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Int>): LiveData<ApiResponse<UserInfoResponse>>
}
