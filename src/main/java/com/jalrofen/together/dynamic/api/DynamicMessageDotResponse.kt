/*
 * Reply carrying a count and a has_task_bubble flag, read from snake_case JSON keys.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DynamicMessageDotResponse(
    val count: Int,
    @SerializedName("has_task_bubble")
    val hasTaskBubble: Boolean
)
