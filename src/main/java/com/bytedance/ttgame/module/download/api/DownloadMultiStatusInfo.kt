/*
 * Holds the combined state of a multi-file download: status code, progress, byte and file counts,
 * speed, the failed file's info and notification settings.
 */
package com.bytedance.ttgame.module.download.api

class DownloadMultiStatusInfo {

    var status: Int = DownloadState.DOWNLOAD_INIT
    var progress: Float = 0F
    var downloadedSize: Long = 0
    var totalSize: Long = 0
    var downloadedFilesCount: Int = 0
    var totalFilesCount: Int = 0
    var downloadSpeed: Long = 0
    var failedStatusInfo: DownloadStatusInfo? = null
    var showNotification:Boolean = false
    var notificationName = ""

    /**
     * Prints one field per line, nesting failedStatusInfo's own text or "null"; the notification
     * fields are left out.
     */
    override fun toString(): String {
        return "status=$status\nprogress=$progress\ndownloadedSize=$downloadedSize\ntotalSize=" +
                "$totalSize\ndownloadedFilesCount=$downloadedFilesCount\ntotalFilesCount=" +
                "$totalFilesCount\ndownloadSpeed=$downloadSpeed\nfailedStatusInfo：\n${failedStatusInfo?.toString() ?: "null"}"
    }
}
