package com.bytedance.ttgame.module.screenrecord.uploader

/**
 * Receives an uploader's events: what is an [UploaderMsgCode], obj the matching event.
 */
interface IUploadHandler {
    fun sendMsg(what: Int, obj: Any)
}
