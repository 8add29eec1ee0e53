/*
 * Response for the VCloud config fetch: it has the same fields as BaseResponse, but the payload is
 * typed as FetchVCloudConfigResponseData.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unlike BaseResponse, no field has a default, so direct construction must supply every value.
 */
@Keep
data class FetchVCloudConfigResponse(
        val code: Int,
        val message: String,

        @SerializedName("log_id")
        val logId : String,
        val data: FetchVCloudConfigResponseData,

)
