/*
 * Response body for the cookie parameter calls, adding the parsed switch data and a log id to the
 * base response.
 */
package gsdk.impl.compliance.cookie

import com.bytedance.ttgame.base.BaseResponse
import com.google.gson.annotations.SerializedName

class CookieInfo : BaseResponse() {
    @SerializedName("data")
    var data: CookieData? = null

    /**
     * The private setter leaves filling this to deserialization; the empty default stands when the
     * field is absent.
     */
    @SerializedName("log_id")
    var logId: String = ""
        private set

    /**
     * Equality and hashing use only data and logId, so two responses with different inherited
     * codes or messages can still be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CookieInfo) return false

        if (data != other.data) return false
        if (logId != other.logId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + logId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CookieInfo(data=$data, logId=$logId)"
    }


}
