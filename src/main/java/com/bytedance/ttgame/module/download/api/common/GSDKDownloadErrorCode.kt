/*
 * Negative SDK-wide download error codes extending the base ErrorCode class, all in the -37xxxx
 * band.
 */
package com.bytedance.ttgame.module.download.api.common

import com.bytedance.ttgame.base.ErrorCode

class GSDKDownloadErrorCode : ErrorCode() {
    companion object{
        // 下载错误码
        const val DOWNLOAD_MODULE_ID = -370000
        const val ERROR_UNKNOWN = -379999
        const val ERROR_UNKNOWN_MESSAGE = "contact the module owner"
    }
}
