/*
 * Gson-mapped account detail payload in which every field is nullable, and the JSON has_password
 * flag lands in the Boolean named password.
 */
package gsdk.impl.account.toutiao

import com.google.gson.annotations.SerializedName

data class AccountPasswordData(
    @SerializedName("account_code") var accountCode: String?,
    @SerializedName("email") var email: String?,
    @SerializedName("mobile") var mobile: String?,
    @SerializedName("has_password") var password: Boolean?
) {
    override fun toString(): String {
        return "AccountPasswordData(accountCode=$accountCode, email=$email, mobile=$mobile, password=$password)"
    }
}
