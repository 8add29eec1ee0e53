package com.bytedance.ttgame.module.screenrecord.api.cloudrecord

interface CloudVideoResultCallback {
    fun onResult(error: CloudRecordError, taskId: String, videos: List<CloudRecordResult>)
}
