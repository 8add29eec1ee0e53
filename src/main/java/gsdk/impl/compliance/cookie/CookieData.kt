/*
 * Holds the switch value read from the cookie_switch JSON field.
 */
package gsdk.impl.compliance.cookie

import com.google.gson.annotations.SerializedName

data class CookieData(
    @SerializedName("cookie_switch")
    val status:Int
)
