package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Ai分析结果列表
 */
@Keep
class AiBuildInfoList(
    /**
     * 需要展示的片段
     */
    @SerializedName("cut_info_list")
    val buildInfoList: List<AiBuildInfo> = ArrayList(),
    /**
     * 云端的存储视频片段
     */
    @SerializedName("upload_remote_info_list")
    val remoteList: List<AiBuildInfo> = ArrayList(),

    @SerializedName("alias_id")
    val aliasId: String? = "",
    /**
     * 分享id
     */
    @SerializedName("share_id")
    val shareId: String? = "",

    @SerializedName("process_info_list")
    val processInfo : String? = "",

    @SerializedName("patterns")
    val patterns: List<AiBuildInfo> = ArrayList(),

    @SerializedName("templates")
    val templateInfoInfoList: List<TemplateInfo> = ArrayList(),

    /**
     * 扩展字段
     */
    @SerializedName("extra")
    val extra: String = "",

    @SerializedName("collection_cover_edit_info")
    val collectionCoverEditInfo: String? = "",
)
