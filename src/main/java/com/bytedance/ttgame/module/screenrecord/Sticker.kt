package com.bytedance.ttgame.module.screenrecord

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 贴纸
 */
@Keep
data class Sticker(
    /**
     * 贴纸类型
     */
    @SerializedName("stickerType")
    val type: Int,
    /**
     * 贴纸名字
     */
    @SerializedName("picName")
    val picName: String?,
    /**
     * 文字内容
     */
    @SerializedName("textContent")
    val textContent: String?,
    /**
     * 文字颜色
     */
    @SerializedName("textColor")
    val textColor: FloatArray?,
    /**
     * 文字字体大小
     */
    @SerializedName("textFontSize")
    val fontSize: Int?,
    /**
     * 开始视频文件对应的索引
     */
    @SerializedName("startVideoIndex")
    val startVideoIndex: Int,
    /**
     * 开始视频的时间
     */
    @SerializedName("startTime")
    val startTime: Int,
    /**
     * 结束视频文件对应的索引
     */
    @SerializedName("endVideoIndex")
    val endVideoIndex: Int,
    /**
     * 结束视频的时间
     */
    @SerializedName("endTime")
    val endTime: Int,
    /**
     * 贴纸定位
     */
    @SerializedName("anchor")
    val anchor: Int,
    /**
     * 贴纸定位坐标点
     */
    @SerializedName("anchorPoint")
    val anchorPorint: IntArray
)
