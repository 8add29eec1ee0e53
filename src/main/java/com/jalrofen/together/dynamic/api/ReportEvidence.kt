/*
 * One piece of report evidence, pairing a material_type code with its image_info.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportEvidence(
    @SerializedName("material_type") val type: Int,
    @SerializedName("image_info") val image: DynamicImage,
)
