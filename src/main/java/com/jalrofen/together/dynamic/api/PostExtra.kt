/*
 * Language, region and an optional hamlet_extra payload; extra defaults to null, so constructor
 * calls may leave it out.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PostExtra(
    val lang: String,
    val region: String,
    @SerializedName("hamlet_extra")
    val extra: HamletExtra? = null,
)
