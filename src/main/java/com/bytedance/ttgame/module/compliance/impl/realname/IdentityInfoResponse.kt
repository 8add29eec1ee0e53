/*
 * Gson maps the nullable "logid" and "data" keys onto this BaseResponse subclass, and data nests
 * an IdentityInfoData.
 */
package com.bytedance.ttgame.module.compliance.impl.realname

import androidx.annotation.Keep

import com.bytedance.ttgame.base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class IdentityInfoResponse(
    @SerializedName("logid")
    var logid : String? ,
    @SerializedName("data")
    var data : IdentityInfoData?
) : BaseResponse()
