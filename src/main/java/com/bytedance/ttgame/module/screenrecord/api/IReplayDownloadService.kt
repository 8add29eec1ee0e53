package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import android.content.Context

interface IReplayDownloadService : IModuleApi {
    fun isSupportDownload(): Boolean

    fun obtainHandler(
        app: Context,
        url: String,
        coverUrl: String,
        videoFileInfo: VideoFileInfo,
        innerResDownload: Boolean
    ): IVideoDownloadHandler?
}
