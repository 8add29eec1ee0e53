/*
 * Gson model wrapping a DynamicAnchor under the anchor_info JSON key.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HamletExtra(
    @SerializedName("anchor_info")
    val anchorInfo: DynamicAnchor
)
