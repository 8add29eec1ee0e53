/*
 * Holds one video record read from JSON by Gson: annotated fields take the server keys shown, and
 * the others map under their own names. getPlayUrlDecoded turns the Base64 playUrl into text on
 * its first call and caches the result, so later calls skip decoding.
 */
package com.bytedance.ttgame.module.screenrecord.api

import android.util.Base64

import com.google.gson.annotations.SerializedName

import java.nio.charset.Charset

import kotlin.text.Charsets

class VideoInfo {
    @SerializedName("aid")
    var aID: String? = ""

    @SerializedName("share_id")
    var shareId: String? = ""

    @SerializedName("vid")
    var vID: String? = ""

    @SerializedName("play_url")
    var playUrl: String? = "" // base64 编码

    @SerializedName("video_type")
    var videoType = 0

    @SerializedName("cover_url")
    var coverUrl: String? = ""

    var reward: Long = 0

    @SerializedName("is_shared")
    var isShared = false

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("round_id")
    var taskId: String? = ""

    @SerializedName("edit_status")
    var editStatus = 0

    @SerializedName("edit_type")
    var editType = 0

    @SerializedName("edit_mode")
    var editMode = 0  // 剪辑模式

    var status = 0

    var localPath: String? = ""

    var storageState = 0

    @SerializedName("video_name")
    var videoName: String = "" // 视频标题

    var size: Long = 0 // 视频大小

    var duration: Long = 0 // 视频时长

    @SerializedName("template_extra")
    var templateExtra: String = ""

    @SerializedName("md5")
    var md5: String = "" // 视频的md5值

    private var playUrlDecoded: String? = null

    // 首次访问时解码 playUrl 并缓存
    fun getPlayUrlDecoded(): String? {
        // The cache only fills when the decode yields non-null, so a null playUrl is decoded again
        // on every call, while a playUrl changed after caching is not picked up.
        if (playUrlDecoded == null) {
            playUrlDecoded = decodeBase64(playUrl)
        }
        return playUrlDecoded
    }

    private fun decodeBase64(s: String?): String? {
        return if (s != null) {
            // Android Base64 with DEFAULT flags reads the standard alphabet; malformed input makes
            // decode throw IllegalArgumentException, which nothing here catches.
            val decode = Base64.decode(s.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
            String(decode, Charsets.UTF_8)
        } else null
    }

    fun getaID(): String? {
        return aID
    }

    fun getvID(): String? {
        return vID
    }

    override fun toString(): String {
        // playUrlDecoded prints as null until getPlayUrlDecoded has run; templateExtra and md5 are
        // left out.
        return "VideoInfo(aID=$aID, shareId=$shareId, vID=$vID, playUrl=$playUrl, videoType=$videoType, coverUrl=$coverUrl, reward=$reward, isShared=$isShared, createTime=$createTime, taskId=$taskId, editStatus=$editStatus, editType=$editType, editMode=$editMode, status=$status, localPath=$localPath, storageState=$storageState, size=$size, duration=$duration, videoName='$videoName', playUrlDecoded=$playUrlDecoded)"
    }
}
