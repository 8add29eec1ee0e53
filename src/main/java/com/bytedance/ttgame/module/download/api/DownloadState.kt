/*
 * Int codes, 0 to 7, used as the status of the download status info classes.
 */
package com.bytedance.ttgame.module.download.api

object DownloadState {
    const val DOWNLOAD_INIT = 0
    const val DOWNLOAD_ING = 1
    const val DOWNLOAD_SUCCESS = 2
    const val DOWNLOAD_FAILED = 3
    const val DOWNLOAD_PAUSE = 4
    const val DOWNLOAD_DELETE = 5
    const val DOWNLOAD_RETRY = 6
    const val DOWNLOAD_DELAY_RETRY = 7
}
