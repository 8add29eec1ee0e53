/*
 * Declares two retrofit GET calls that SurveyApi.kt uses; each returns a Call that the caller
 * enqueues.
 */
package com.jalrofen.together.net

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.jalrofen.together.model.GSDKSurvey
import com.jalrofen.together.model.RedDotNum

interface GSDKRequest {
    /**
     * The relative path is resolved against the base URL of the retrofit instance that created
     * this interface.
     */
    @GET("gms_survey_user/list")
    fun doGet(
        @AddCommonParam addCommonPara: Boolean,
        @QueryMap(encode = true) queryMap: Map<String, Any>
    ): Call<GSDKSurvey>

    @GET
    fun getSupRedDot(
        @Url url: String,
        @AddCommonParam addCommonPara: Boolean,
        @QueryMap(encode = true) queryMap: Map<String, Any?>
    ): Call<BaseResponse<RedDotNum>>
}
