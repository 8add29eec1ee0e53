/*
 * Report submission body: the chosen reason_code plus content and owner ids under object_id and
 * object_owner_id, with ReportExtra nested as extra.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportRequest(
    @SerializedName("report_type")
    val reportType: Int,
    @SerializedName("reason_code")
    val reasonCode: Int,
    @SerializedName("object_id")
    val content: String,
    @SerializedName("object_owner_id")
    val userId: String,
    val extra: ReportExtra
)
