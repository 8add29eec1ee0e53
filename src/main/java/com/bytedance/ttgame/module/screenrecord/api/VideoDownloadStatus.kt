/*
 * Int codes 0 to 4 for a video's download state. They are plain constants, so nothing limits a
 * field to these values.
 */
package com.bytedance.ttgame.module.screenrecord.api

object VideoDownloadStatus {

    /**
     * 视频空闲状态
     */
    const val DOWNLOAD_IDLE = 0

    /**
     * 视频正在下载中
     */
    const val DOWNLOAD_ING = 1

    /**
     * 视频下载成功
     */
    const val DOWNLOAD_SUCCESS = 2

    /**
     * 视频下载失败
     */
    const val DOWNLOAD_FAILED = 3

    /**
     * 删除存储的视频源
     */
    const val DOWNLOAD_DELETE = 4


}
