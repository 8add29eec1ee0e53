/*
 * Holds one picked picture's name, read from pic_name and empty by default.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PicturePicked(
    @SerializedName("pic_name") val picName: String = ""
)
