/*
 * Response whose register status is read from the JSON key data, alongside the BaseResponse
 * fields.
 */
package gsdk.impl.account.toutiao

import com.bytedance.ttgame.base.BaseResponse
import com.google.gson.annotations.SerializedName

data class RegisterInfoResponse(
    @SerializedName("data")
    var data: RegisterStatusData?
) : BaseResponse()
