/*
 * Gson-mapped description of background music laid over recorded video clips. Its start and end
 * each pair a clip index with a time, and it carries separate music and original-audio volumes.
 */
package com.bytedance.ttgame.module.screenrecord

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * SerializedName pins the JSON keys, so name is read from bgmName.
 */
@Keep
data class Bgm(
        @SerializedName("bgmName")
        val name: String,
        @SerializedName("startVideoIndex")
        val startVideoIndex: Int,
        @SerializedName("startTime")
        val startTime: Int,
        @SerializedName("endVideoIndex")
        val endVideoIndex: Int,
        @SerializedName("endTime")
        val endTime: Int,
        @SerializedName("bgmVolume")
        val bgmVolume: Int,
        @SerializedName("originVideoVolume")
        val originVideoVolume: Int
)
