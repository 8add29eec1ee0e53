/*
 * Reports an upload failure with its error code, its message and the file path.
 */
package com.bytedance.ttgame.module.screenrecord.uploader

data class ErrorEvent(
    val errorCode: Long, // 错误码
    val errorMsg: String, // 错误信息
    val filePath: String // 文件路径
)
