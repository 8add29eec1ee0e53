/*
 * Asks for report reasons for one content item; Gson sends contentId as object_id and
 * targetUserOpenId as object_owner_id.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportReasonRequest(
    @SerializedName("report_type")
    val reportType: Int,
    val lang: String,
    val region: String,
    @SerializedName("object_id")
    val contentId: String,
    @SerializedName("object_owner_id")
    val targetUserOpenId: String
)
