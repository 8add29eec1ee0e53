package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Ai分析后信息
 */
@Keep
data class AiBuildInfo(
    /**
     * 视频唯一标识
     */
    @SerializedName("unique_name")
    val name: String = "",
    /**
     * 高光开始时间
     */
    @SerializedName("st_time")
    val startTm: Float = 0f,
    /**
     * 高光结束时间
     */
    @SerializedName("ed_time")
    val endTm: Float = 0f,
    /**
     * 高光标题
     */
    @SerializedName("highlight_name")
    val highlightName: String = "",

    /**
     * 在上传结果中的编号
     */
    @SerializedName("alias_id")
    val aliasId: String = ""
)
