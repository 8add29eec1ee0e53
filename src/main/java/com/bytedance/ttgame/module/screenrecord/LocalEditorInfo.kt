/*
 * Describes a local editing project as Gson-mapped JSON: the SDK version that created it, lists of
 * video, background-music, image and text items, and the output width and height.
 */
package com.bytedance.ttgame.module.screenrecord

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LocalEditorInfo(
    // 创建这个对象的SDK版本
    @SerializedName("sdk_version")
    val sdkVersion: Long = 0,

    @SerializedName("video")
    val videoList: List<EditorVideo> = emptyList(),

    @SerializedName("bgm")
    val bgmList: List<EditorBGM> = emptyList(),

    @SerializedName("image")
    val imageList: List<EditorImage> = emptyList(),

    @SerializedName("text")
    val textList: List<EditorText> = emptyList(),

    @SerializedName("width")
    var width: Int,

    @SerializedName("height")
    var height: Int
)
