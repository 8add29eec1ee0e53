package com.bytedance.ttgame.module.cdkey.impl

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult

/**
 * Key redemption and activity gift claims.
 */
interface CDKeyApi {
    @FormUrlEncoded
    @POST("/gsdk/cdkey/exchange")
    fun exchange(@AddCommonParam addCommon: Boolean, @FieldMap body: Map<String, String>): Call<CDkeyExchangeResult>

    @FormUrlEncoded
    @POST("/gsdk/activity/gift/exchange")
    fun giftExchange(@AddCommonParam addCommon: Boolean, @FieldMap body: Map<String, String>): Call<GMGiftExchangeResult>
}
