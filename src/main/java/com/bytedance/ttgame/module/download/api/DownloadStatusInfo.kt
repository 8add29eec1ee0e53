/*
 * Carries the state of one download task: URLs, target file, status code, progress, byte counts,
 * speed and any error.
 */
package com.bytedance.ttgame.module.download.api

import com.bytedance.ttgame.base.GSDKError

class DownloadStatusInfo {

    var url: String? = ""
    var status: Int = DownloadState.DOWNLOAD_INIT
    var progress: Float = 0F
    var currentUrl: String? = ""
    var filePath: String? = ""
    var fileName: String? = ""
    var downloadedSize: Long = 0
    var totalSize: Long = 0
    var downloadSpeed: Long = 0
    var gsdkError: GSDKError? = null
    var taskId: String = ""

    /**
     * Lists fields one per line, printing "null" when there is no error; taskId is not included.
     */
    override fun toString(): String {
        return "url=$url\nstatus=$status\nprogress=$progress\ncurrentUrl=$currentUrl" +
                "\nfilePath=$filePath\nfileName=$fileName\ndownloadedSize=$downloadedSize" +
                "\ntotalSize=$totalSize\ndownloadSpeed=$downloadSpeed\nGSDKError=${gsdkError?.toString() ?: "null"}"
    }
}
