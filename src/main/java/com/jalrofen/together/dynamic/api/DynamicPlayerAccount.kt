/*
 * Gson model of a player account, with each field mapped by @SerializedName to a snake_case JSON
 * key.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DynamicPlayerAccount(
    @SerializedName("sdk_open_id")
    val sdkOpenId: String,
    @SerializedName("role_id")
    val roleId: String,
    @SerializedName("server_id")
    val serverId: String,
)
