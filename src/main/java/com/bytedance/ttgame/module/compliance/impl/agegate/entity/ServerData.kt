/*
 * Gson maps a server payload's ipv4, ipv6 and timestamp fields into this @Keep data class.
 */
package com.bytedance.ttgame.module.compliance.impl.agegate.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ServerData(
    @SerializedName("ipv4")
    val ipv4: String,
    @SerializedName("ipv6")
    val ipv6: String,
    @SerializedName("timestamp")
    val timestamp: Long
)
