/*
 * Gson response wrapper that adds a nullable AccountCodeData payload to the code and message
 * inherited from BaseResponse, and prints all three.
 */
package gsdk.impl.account.toutiao

import com.bytedance.ttgame.base.BaseResponse
import com.google.gson.annotations.SerializedName

data class AccountCodeResponse(
    @SerializedName("data") var data: AccountCodeData?
) : BaseResponse() {
    override fun toString(): String {
        return "AccountCodeResponse(code=$code, message=$message, data=$data)"
    }
}
