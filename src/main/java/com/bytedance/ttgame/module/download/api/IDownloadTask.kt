package com.bytedance.ttgame.module.download.api

/**
 * One download, made by obtainDownloadTask; it starts only when start is called.
 */
interface IDownloadTask {
    fun start()

    fun delete(deleteFile: Boolean)

    fun queryDownloadInfo(): DownloadStatusInfo?

    fun subscribe(listener: IDownloadListener)

    fun unSubscribe()
}
