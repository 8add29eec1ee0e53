package com.bytedance.ttgame.module.netdiagnose.api.data

/**
 * Told when a test download has finished.
 */
fun interface DownloadSpeedResultCallback {
    fun onFinish(downloadSpeedResult: DownloadSpeedResult)
}
