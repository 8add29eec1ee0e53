package com.bytedance.ttgame.module.screenrecord.uploader

import com.bytedance.ttgame.module.screenrecord.uploader.model.PictureUploadConfig

/**
 * An uploader of a list of files that reports through an [IUploadHandler] with the
 * [UploaderMsgCode] codes.
 */
interface IBaseUploader {
    var isClosed: Boolean

    fun init(
        uploadHandler: IUploadHandler,
        fileList: List<String>,
        config: PictureUploadConfig,
        serverParams: String
    )

    fun start()

    fun limitSpeed()

    fun close()

    fun getDuration(): Long

    fun getFileStatusMap(): Map<String, Boolean>

    fun getTotalFileSize(): Long
}
