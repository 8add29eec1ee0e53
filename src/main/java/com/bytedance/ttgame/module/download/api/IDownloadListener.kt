package com.bytedance.ttgame.module.download.api

/**
 * Told of each state a download task goes through.
 */
interface IDownloadListener {
    fun onStart(statusInfo: DownloadStatusInfo)

    fun onProgress(statusInfo: DownloadStatusInfo)

    fun onPause(statusInfo: DownloadStatusInfo)

    fun onFailed(statusInfo: DownloadStatusInfo)

    fun onSuccess(statusInfo: DownloadStatusInfo)

    fun onDelete(statusInfo: DownloadStatusInfo)
}
