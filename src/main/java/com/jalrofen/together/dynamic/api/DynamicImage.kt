/*
 * Image entry keyed by web_uri with its width and height; url is optional and defaults to null.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DynamicImage(
    @SerializedName("web_uri")
    val webUri: String,
    val width: Int,
    val height: Int,
    val url: String? = null
)
