/*
 * Gson-mapped is_registered flag, declared with a false default, whose toString labels it Data.
 */
package gsdk.impl.account.toutiao

import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
data class RegisterStatusData(
    @SerializedName("is_registered")
    var isRegistered: Boolean = false
) {

    override fun toString(): String {
        return "Data(isRegistered=$isRegistered)"
    }
}
