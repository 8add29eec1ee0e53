/*
 * Response type that adds a ServerData, read from the data key, to the fields it inherits from
 * BaseResponse.
 */
package com.bytedance.ttgame.module.compliance.impl.agegate.entity

import androidx.annotation.Keep

import com.bytedance.ttgame.base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class ServerTimestampResponse(
    @SerializedName("data") val data: ServerData
) : BaseResponse()
