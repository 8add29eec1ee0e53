package com.bytedance.ttgame.core.cache

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap

/**
 * The settings server: the remote settings of the SDK (caller_name=gsdk) or of the app.
 */
interface SDKSettingsApi {

    @GET("/service/settings/v3/")
    fun fetchSettings(
        @AddCommonParam addCommonParam: Boolean,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>?
    ): Call<SettingsResponse>
}
