/*
 * Gson-mapped payload that holds a single account_code string, with a toString that prints it.
 */
package gsdk.impl.account.toutiao

import com.google.gson.annotations.SerializedName

data class AccountCodeData(
    @SerializedName("account_code") var accountCode: String
) {

    override fun toString(): String {
        return "AccountCodeData(accountCode=$accountCode)"
    }

}
