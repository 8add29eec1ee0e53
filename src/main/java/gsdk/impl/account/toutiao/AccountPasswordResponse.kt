/*
 * Gson response wrapper that pairs the inherited code and message with a nullable
 * AccountPasswordData payload, all shown by toString.
 */
package gsdk.impl.account.toutiao

import com.bytedance.ttgame.base.BaseResponse
import com.google.gson.annotations.SerializedName

data class AccountPasswordResponse(
    @SerializedName("data") var data: AccountPasswordData?
) : BaseResponse() {

    override fun toString(): String {
        return "AccountPasswordResponse(code=$code, message=$message, data=$data)"
    }

}
