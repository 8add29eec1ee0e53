/*
 * Payload of the ve_token reply; every field has a default, so keys absent from the JSON stay
 * empty or 0.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VESDKAuthParamResponseData(
        @SerializedName("access_key")
        var accessKey: String = "",
        @SerializedName("biz_id")
        var bizId:Int=0,
        @SerializedName("ve_app_id")
        var veAppId:String="",
        @SerializedName("ve_license")
        var veLicense:String="",
)
