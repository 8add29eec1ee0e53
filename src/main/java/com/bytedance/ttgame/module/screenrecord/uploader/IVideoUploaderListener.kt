package com.bytedance.ttgame.module.screenrecord.uploader

/**
 * Progress runs from 0 to 1; success hands over the server's video id.
 */
interface IVideoUploaderListener {
    fun onProgress(progress: Float)

    fun onSuccess(videoId: String)

    fun onError(errorCode: Long)
}
