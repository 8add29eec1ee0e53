/*
 * Holds the message codes an uploader uses to report progress, completion, errors, logs and
 * finish.
 */
package com.bytedance.ttgame.module.screenrecord.uploader

object UploaderMsgCode {
    const val MSG_SINGLE_PROGRESS = 1 // 汇报单个文件Progress
    const val MSG_FILE_FINISH = 2 // 汇报单个文件上传完成
    const val MSG_ERROR = 3 // 汇报上传错误
    const val MSG_LOG = 4 // 日志上报
    const val MSG_UPLOADER_FINISH = 5 // uploader完成所有工作
}
