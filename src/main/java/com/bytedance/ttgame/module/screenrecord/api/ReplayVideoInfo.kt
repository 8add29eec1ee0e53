/*
 * Gson-mapped description of one replay video; JSON keys differ from property names, e.g. "aid"
 * fills aliasId and "round_id" fills taskId, and fields default to 0 or empty.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.google.gson.annotations.SerializedName

class ReplayVideoInfo{

    @SerializedName("video_type")
    var videoType = 0

    @SerializedName("aid")
    var aliasId = ""

    @SerializedName("vid")
    var vid = ""

    @SerializedName("url")
    var playUrl = ""

    @SerializedName("cover")
    var coverUrl = ""

    @SerializedName("round_id")
    var taskId = ""

    @SerializedName("template_extra")
    var templateExtra = ""

    @SerializedName("video_md5")
    var md5 = ""
}
