package com.bytedance.ttgame.module.screenrecord.api.cloudrecord

interface ICloudProgressable {
    fun onProgress(taskId: String, progress: Float)
}
