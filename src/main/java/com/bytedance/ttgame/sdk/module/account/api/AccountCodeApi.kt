/*
 * Declares the HTTP endpoints for account-code login, registration, queries and password changes,
 * for a retrofit2-style client. Most operations come in pairs: the Privatization method uses a
 * "v3/" path and the other uses "sdk/"; the caller chooses which one to call. Query-style calls
 * put their map in the URL query string, and login, create and change calls send form-encoded
 * fields. Every method takes a commonParam flag through @AddCommonParam and returns a Call, which
 * the caller must execute.
 */
package com.bytedance.ttgame.sdk.module.account.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Path
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse

import gsdk.impl.account.toutiao.AccountCodeResponse
import gsdk.impl.account.toutiao.AccountPasswordResponse

interface AccountCodeApi {

    /**
     * This is a POST, but the map goes into the query string and no form body is sent.
     */
    @POST("v3/account/oversea_info")
    fun accountOverseaInfoPrivatization(
            @AddCommonParam commonParam: Boolean,
            @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<AccountPasswordResponse>

    @POST("sdk/account/oversea_info")
    fun accountOverseaInfo(
            @AddCommonParam commonParam: Boolean,
            @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<AccountPasswordResponse>

    /**
     * This is a GET, so every map entry becomes a query parameter.
     */
    @GET("v3/account/account_code/query")
    fun queryAccountCodePrivatization(
        @AddCommonParam commonParam: Boolean,
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<AccountCodeResponse>

    @GET("sdk/account/account_code/query")
    fun queryAccountCode(
        @AddCommonParam commonParam: Boolean,
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<AccountCodeResponse>

    /*
        登录
     */
    @FormUrlEncoded
    @POST("v3/account/account_code/login")
    fun LoginAccountCodePrivatization(
        @AddCommonParam commonParam: Boolean,
        @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<UserInfoResponse>

    /**
     * This method has no pair; the caller supplies the first path segment, so passing "sdk" gives
     * sdk/account/account_code/change_account_code.
     */
    @FormUrlEncoded
    @POST("{path}/account/account_code/change_account_code")
    fun modifyAccount(
            @Path("path") path:String,
            @AddCommonParam commonParam:Boolean,
            @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<BaseResponse>


    /**
     * A successful login is parsed into a UserInfoResponse, unlike create and query, which return
     * AccountCodeResponse.
     */
    @FormUrlEncoded
    @POST("sdk/account/account_code/login")
    fun LoginAccountCode(
        @AddCommonParam commonParam: Boolean,
        @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<UserInfoResponse>


    /**
     * 注册AccountCode
     */
    @FormUrlEncoded
    @POST("v3/account/account_code/create")
    fun createAccountCodePrivatization(
        @AddCommonParam commonParam: Boolean,
        @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<AccountCodeResponse>

    /**
     * This is the "sdk/" twin of createAccountCodePrivatization, with the same fields and the same
     * response type.
     */
    @FormUrlEncoded
    @POST("sdk/account/account_code/create")
    fun createAccountCode(
        @AddCommonParam commonParam: Boolean,
        @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<AccountCodeResponse>


    /**
     * 修改AccountCode密码
     */
    @FormUrlEncoded
    @POST("v3/account/account_code/password/change")
    fun modifyAccountCodePrivatization(
        @AddCommonParam commonParam: Boolean,
        @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<AccountCodeResponse>

    /**
     * This uses the same URL as accountCodePasswordChange but parses the reply as an
     * AccountCodeResponse.
     */
    @FormUrlEncoded
    @POST("sdk/account/account_code/password/change")
    fun modifyAccountCode(
        @AddCommonParam commonParam: Boolean,
        @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<AccountCodeResponse>

    /**
     * This hits the same endpoint as modifyAccountCodePrivatization; the two methods differ only
     * in parsing the reply as a BaseResponse.
     */
    @FormUrlEncoded
    @POST("v3/account/account_code/password/change")
    fun accountCodePasswordChangePrivatization(
            @AddCommonParam commonParam: Boolean,
            @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<BaseResponse>

    /**
     * This is the "sdk/" form of the BaseResponse password change, and its URL matches
     * modifyAccountCode.
     */
    @FormUrlEncoded
    @POST("sdk/account/account_code/password/change")
    fun accountCodePasswordChange(
            @AddCommonParam commonParam: Boolean,
            @FieldMap filedMap: Map<String, @JvmSuppressWildcards Any?>
    ): Call<BaseResponse>
}
