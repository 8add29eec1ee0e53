package com.bytedance.ttgame.module.screenrecord.api

/**
 * 视频状态
 */
object VideoStatus {
    // 素材上传成功
    const val VIDEO_MATERIAL_UPLOAD_SUCCESS = 1

    // 素材上传失败
    const val VIDEO_MATERIAL_UPLOAD_FAILED = -1

    // 编辑中
    const val VIDEO_EDITING = 2

    // 等待上线
    const val VIDEO_WAIT_ONLINE = 99

    // 已下线
    const val VIDEO_OFFLINE = -99

    // 编辑创建成功
    const val VIDEO_CREATE_SUCCESS = 100

    // 编辑创建失败
    const val VIDEO_CREATE_FAILED = -100
}
