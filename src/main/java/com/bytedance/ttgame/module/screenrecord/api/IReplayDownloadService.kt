package com.bytedance.ttgame.module.screenrecord.api

import android.content.Context

interface IReplayDownloadService {
    fun isSupportDownload(): Boolean

    fun obtainHandler(
        app: Context,
        url: String,
        coverUrl: String,
        videoFileInfo: VideoFileInfo,
        innerResDownload: Boolean
    ): IVideoDownloadHandler?
}
