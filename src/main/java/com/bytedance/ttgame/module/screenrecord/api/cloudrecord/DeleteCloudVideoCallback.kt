package com.bytedance.ttgame.module.screenrecord.api.cloudrecord

interface DeleteCloudVideoCallback {
    fun onResult(error: CloudRecordError)
}
