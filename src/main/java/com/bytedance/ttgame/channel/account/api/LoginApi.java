package com.bytedance.ttgame.channel.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.pojo.QuerySdkOpenIdResponse;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;

import java.util.Map;

/**
 * The game SDK's channel-login server: the channel login that turns a platform login into the
 * game's access token, logout, cancelling an account deletion, and open-id queries.
 */
public interface LoginApi {

    @FormUrlEncoded
    @POST("gsdk/account/login")
    Call<SdkUserInfo> login(@AddCommonParam boolean commonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v3/account/login")
    Call<SdkUserInfo> loginPrivatization(@AddCommonParam boolean commonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gsdk/account/logout")
    Call<SdkUserInfo> logout(@AddCommonParam boolean commonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v3/account/logout")
    Call<SdkUserInfo> logoutPrivatization(@AddCommonParam boolean commonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{path}/account/cancel_logoff")
    Call<BaseResponse> cancelLogoff(@Path("path") String path, @AddCommonParam boolean commonParam, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gsdk/account/exchange_token")
    Call<ExchangeTokenResponse> exchangeAccessToken(@AddCommonParam boolean commonParam, @FieldMap Map<String, Object> params);

    @GET("gsdk/account/query_sdk_open_id")
    Call<QuerySdkOpenIdResponse> querySdkOpenIdByUserId(@AddCommonParam boolean commonParam, @Query("access_token") String accessToken, @Query("user_id") long userId);

    @GET("v3/account/query_sdk_open_id")
    Call<QuerySdkOpenIdResponse> querySdkOpenIdByUserIdPrivatization(@AddCommonParam boolean commonParam, @Query("access_token") String accessToken, @Query("user_id") long userId);
}
