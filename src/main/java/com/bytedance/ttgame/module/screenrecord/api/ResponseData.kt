/*
 * One page of a video list response, read by Gson through the snake_case keys; absent counts stay
 * 0, while absent videoList or hasMore stay null.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.google.gson.annotations.SerializedName

data class ResponseData(
    val balance: Int = 0,
    @SerializedName("video_list") val videoList: List<VideoInfo>? = null,
    @SerializedName("current_page") val currentPage: Int = 0,
    @SerializedName("total_page_count") val totalPageCount: Int = 0,
    @SerializedName("total_video_count") val totalVideoCount: Int = 0,
    @SerializedName("has_more") val hasMore: Boolean? = null
)
