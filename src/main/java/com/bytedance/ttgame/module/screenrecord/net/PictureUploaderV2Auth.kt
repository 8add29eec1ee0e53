/*
 * Carries the sts_auth credential block of the upload config response. Every field is nullable,
 * and toConfig reads each one with an empty-string fallback.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PictureUploaderV2Auth constructor(
    @SerializedName("host_name")
    var hostName: String?,
    @SerializedName("access_key_id")
    var accessKeyId: String?,
    @SerializedName("secret_access_key")
    var secretAccessKey: String?,
    @SerializedName("session_token")
    var sessionToken: String?,
    @SerializedName("service_id")
    var serviceId: String?
)
