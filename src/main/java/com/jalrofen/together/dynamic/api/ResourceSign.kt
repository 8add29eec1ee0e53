/*
 * Holds temporary access credentials read from capitalized JSON keys; both times stay raw strings,
 * so any expiry check must parse them first.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResourceSign(
    @SerializedName("AccessKeyId")
    val accessKeyId: String,
    @SerializedName("CurrentTime")
    val currentTime: String,
    @SerializedName("ExpiredTime")
    val expiredTime: String,
    @SerializedName("SecretAccessKey")
    val secretAccessKey: String,
    @SerializedName("SessionToken")
    val sessionToken: String
)
