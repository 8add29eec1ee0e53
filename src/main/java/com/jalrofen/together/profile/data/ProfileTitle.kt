/*
 * Gson-mapped profile title: SerializedName binds snake_case JSON keys to camelCase fields, and
 * Keep stops code shrinking from removing or renaming the class.
 */
package com.jalrofen.together.profile.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileTitle(
    val key: String,
    // 称号名字
    @SerializedName("starling_key")
    val starlingKey: String,
    // 展示样式
    @SerializedName("show_style")
    val showStyle: String,
    // 展示参数
    @SerializedName("show_params")
    val showParams: String,
    val equip: Int,
    val forbidden: Boolean
)
