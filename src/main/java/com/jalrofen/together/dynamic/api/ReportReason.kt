/*
 * One selectable report reason; JSON key reason_code fills code, and option may be null.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportReason(
    @SerializedName("reason_code")
    val code: Int,
    val detail: String,
    val option: String?
)
