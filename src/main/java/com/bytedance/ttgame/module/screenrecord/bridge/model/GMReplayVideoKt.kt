/*
 * Converts lists of replay video records into forms the bridge hands on. One function flattens
 * each ReplayVideoInfo into an eight-key JSONObject inside a JSONArray. The other maps each
 * VideoInfo one-to-one into a GMReplayVideo. Both keep input order, share no state and return an
 * empty result for an empty list.
 */
@file:JvmName("GMReplayVideoKt")

package com.bytedance.ttgame.module.screenrecord.bridge.model

import com.bytedance.ttgame.module.screenrecord.api.ReplayVideoInfo
import com.bytedance.ttgame.module.screenrecord.api.VideoInfo
import org.json.JSONArray
import org.json.JSONObject

fun transformVideoList(videoList: List<ReplayVideoInfo>) : JSONArray {
   val array = JSONArray()

    videoList.forEach {item ->
        val jsonItem = JSONObject()
        // With org.json, putting a null value removes the key, so a null field is left out of that
        // object.
        jsonItem.put("aliasId",item.aliasId)
        jsonItem.put("vid",item.vid)
        jsonItem.put("playUrl",item.playUrl)
        jsonItem.put("coverUrl",item.coverUrl)
        jsonItem.put("videoType",item.videoType)
        jsonItem.put("taskId",item.taskId)
        jsonItem.put("md5",item.md5)
        jsonItem.put("templateExtra",item.templateExtra)
        array.put(jsonItem)
    }
   return array
}

/**
 * Both overloads erase to List; Java reaches this one as transformUserVideoList.
 */
@JvmName("transformUserVideoList")
fun transformVideoList(videoList: List<VideoInfo>) : List<GMReplayVideo> {
   val gAidJson: MutableList<GMReplayVideo> = mutableListOf()
    // Arguments are positional, so they must follow GMReplayVideo's parameter order; neighbours
    // such as vid, playUrl and coverUrl share a type, so a shifted argument would still compile.
    videoList.forEach {item ->
        val gmReplay = GMReplayVideo(
            item.aID,
            item.shareId,
            item.vID,
            item.playUrl,
            item.videoType,
            item.coverUrl,
            item.reward,
            item.isShared,
            item.createTime,
            item.taskId,
            item.editType,
            item.editMode,
            item.status,
            item.storageState,
            item.localPath,
            item.size,
            item.duration,
            item.videoName,
            item.templateExtra,
            item.md5
            )
        gAidJson.add(gmReplay)
    }
    return gAidJson
}
