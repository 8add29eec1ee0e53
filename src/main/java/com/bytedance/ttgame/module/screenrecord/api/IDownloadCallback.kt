package com.bytedance.ttgame.module.screenrecord.api

interface IDownloadCallback {
    fun onProgress(state: VideoStatusInfo)

    fun onSuccess(state: VideoStatusInfo)

    fun onFailed(state: VideoStatusInfo)

    fun onDeleted(state: VideoStatusInfo)
}
