/*
 * Request body whose topicIds list Gson serializes under the hashtag_ids key.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryTopicsRequest(
    @SerializedName("hashtag_ids") val topicIds: List<String>
)
