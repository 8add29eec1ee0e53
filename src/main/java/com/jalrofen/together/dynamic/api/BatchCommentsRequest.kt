/*
 * Request body carrying item ids, sent as item_ids, plus a count.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BatchCommentsRequest(
        @SerializedName("item_ids") val ids: List<String>,
        val count: Int,
)
