/*
 * Wraps the list of reasons the server returns under the JSON key reason_list.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportReasonResponse(
    @SerializedName("reason_list")
    val reasons: List<ReportReason>
)
