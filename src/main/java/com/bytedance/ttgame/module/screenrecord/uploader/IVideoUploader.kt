package com.bytedance.ttgame.module.screenrecord.uploader

import com.bytedance.ttgame.module.screenrecord.uploader.model.VideoUploadConfig
import java.io.File

/**
 * One video file's upload: init with the upload config, then start; the speed cap can change
 * while it runs.
 */
interface IVideoUploader {
    fun init(
        config: VideoUploadConfig,
        serverParams: String,
        uploadMaxSpeed: Int,
        file: File,
        callback: IVideoUploaderListener?
    )

    fun start()

    fun stop()

    fun close()

    fun setUploadSpeed(speed: Int)
}
