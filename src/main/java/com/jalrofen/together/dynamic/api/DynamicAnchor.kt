/*
 * Points at a resource by id and numeric type, read from the resource_id and resource_type keys.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DynamicAnchor(
    @SerializedName("resource_id")
    val id: String,
    @SerializedName("resource_type")
    val type: Int
)
