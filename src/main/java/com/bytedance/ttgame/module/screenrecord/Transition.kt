package com.bytedance.ttgame.module.screenrecord

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 转场配置
 */
@Keep
data class Transition(
    /**
     * 需要加转场的文件索引
     */
    @SerializedName("videoIndex")
    val videoIndex: Int,
    /**
     * 转场类型
     */
    @SerializedName("transition")
    val transition: String,
    /**
     * 是否转场重叠
     */
    @SerializedName("isOverlap")
    val isOverlap: Boolean,
    /**
     * 转场时长
     */
    @SerializedName("overlapDuration")
    val overlapDuration: Int
)
