/*
 * Language entry read by Gson, which maps the JSON keys en_name and localized_name onto camel-case
 * properties.
 */
package com.jalrofen.together.profile.viewmodels

import com.google.gson.annotations.SerializedName

data class LanguageModel(
    @SerializedName("en_name") val enName: String,
    @SerializedName("localized_name") val localizedName: String,
    val selected: Boolean
)
