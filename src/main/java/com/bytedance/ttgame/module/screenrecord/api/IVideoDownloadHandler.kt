package com.bytedance.ttgame.module.screenrecord.api

/**
 * One video download: start or delete it, read its state, follow it with a callback.
 */
interface IVideoDownloadHandler {
    fun start()

    fun delete()

    fun queryDownloadInfo(): VideoStatusInfo?

    fun subscribe(downloadCallback: IDownloadCallback)

    fun unSubscribe()
}
