package com.bytedance.ttgame.module.screenrecord.bridge.model

/**
 * transformVideoList passes arguments by position; swapping two same-typed properties, such as the
 * Strings, still compiles but silently swaps values.
 */
data class GMReplayVideo(
    val gAid: String?, // 视频aid
    val shareId: String?, // shareId
    val vid: String?, // 视频id
    val playUrl: String?, //视频Url
    val videoType: Int?, // 视频类型
    val coverUrl: String?, // 视频海报
    val reward: Long?,
    val isShared: Boolean?,
    val createTime: Long?, // 视频创建时间
    val taskId: String?,
    val editType: Int, // 编辑类型
    val editMode: Int, // 视频编辑模式
    val status: Int, // 自制视频状态
    val storageState: Int, // 本地存储状态
    val localPath: String?, // 本地存储路径
    val size: Long, // 视频大小
    var duration: Long, // 视频时长
    var videoName: String, //名称
    var templateExtra: String,
    var md5: String
) {

}
