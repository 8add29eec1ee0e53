package com.bytedance.ttgame.sdk.module.account.api

import androidx.lifecycle.LiveData
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Path
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.main.internal.net.ApiResponse
import com.bytedance.ttgame.module.account.toutiao.account.api.ReleaseGuestResult
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse

import gsdk.impl.account.toutiao.RegisterInfoResponse
import gsdk.impl.account.toutiao.SuccessionCodeResponse

/**
 * The account server of the SDK (i18n paths under "sdk/", privatized ones under "v3/", CN ones
 * under "gsdk/").
 */
interface AccountApi {

    @FormUrlEncoded
    @POST("sdk/account/login")
    fun login(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("v3/account/login")
    fun loginPrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("gsdk/account/login")
    fun loginCn(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("sdk/account/login")
    fun loginI18nNoUi(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): Call<UserInfoResponse>

    @FormUrlEncoded
    @POST("v3/account/login")
    fun loginI18nNoUiPrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): Call<UserInfoResponse>

    @FormUrlEncoded
    @POST("sdk/account/visitor_login")
    fun visitorLogin(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("v3/account/visitor_login")
    fun visitorLoginPrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("gsdk/account/visitor_login")
    fun visitorLoginCn(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): Call<UserInfoResponse>

    @FormUrlEncoded
    @POST("gsdk/account/visitor_upgrade")
    fun visitorUpgradeCn(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @GET("sdk/account/visitor_status")
    fun visitorStatus(@AddCommonParam commonParam: Boolean): LiveData<ApiResponse<VisitorStatusResponse>>

    @GET("v3/account/visitor_status")
    fun visitorStatusPrivatization(@AddCommonParam commonParam: Boolean): LiveData<ApiResponse<VisitorStatusResponse>>

    @FormUrlEncoded
    @POST("gsdk/account/second_login")
    fun secondLoginCn(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("sdk/account/second_login")
    fun secondLoginI18n(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("v3/account/second_login")
    fun secondLoginI18nPrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("{path}/account/is_registered")
    fun isRegistered(@Path("path") path: String, @AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): Call<RegisterInfoResponse>

    @FormUrlEncoded
    @POST("{path}/account/sign_up")
    fun accountSignUp(@Path("path") path: String, @AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String?, @JvmSuppressWildcards Any?>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("sdk/account/succession_code/create")
    fun createCode(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<SuccessionCodeResponse>>

    @FormUrlEncoded
    @POST("v3/account/succession_code/create")
    fun createCodePrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<SuccessionCodeResponse>>

    @FormUrlEncoded
    @POST("sdk/account/succession_code/query")
    fun queryCode(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<SuccessionCodeResponse>>

    @FormUrlEncoded
    @POST("v3/account/succession_code/query")
    fun queryCodePrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<SuccessionCodeResponse>>

    @FormUrlEncoded
    @POST("sdk/account/succession_code/change")
    fun changeCode(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<SuccessionCodeResponse>>

    @FormUrlEncoded
    @POST("v3/account/succession_code/change")
    fun changeCodePrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<SuccessionCodeResponse>>

    @FormUrlEncoded
    @POST("sdk/account/succession_code/login")
    fun codeLogin(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("v3/account/succession_code/login")
    fun codeLoginPrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("gsdk/account/release_guest")
    fun releaseGuestCn(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): Call<ReleaseGuestResult?>

    @FormUrlEncoded
    @POST("sdk/account/release_guest")
    fun releaseGuestI18n(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): Call<ReleaseGuestResult?>

    @FormUrlEncoded
    @POST("v3/account/release_guest")
    fun releaseGuestI18nPrivatization(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): Call<ReleaseGuestResult?>

    @FormUrlEncoded
    @POST("sdk/account/logout_device")
    fun logoutDeviceWithCall(@AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse>

    @FormUrlEncoded
    @POST("{path}/account/bind")
    fun bind(@Path("path") path: String, @AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("{path}/account/unbind")
    fun unbind(@Path("path") path: String, @AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>

    @FormUrlEncoded
    @POST("{path}/account/force_bind")
    fun forceBind(@Path("path") path: String, @AddCommonParam commonParam: Boolean, @FieldMap fieldMap: Map<String, @JvmSuppressWildcards Any?>): LiveData<ApiResponse<UserInfoResponse>>
}
