/*
 * Defines the negative integer codes for webview failures, extending the base ErrorCode.
 */
package com.bytedance.ttgame.module.webview.api.common

import com.bytedance.ttgame.base.ErrorCode

class WebViewErrorCode : ErrorCode() {
    companion object {
        const val URL_IS_NULL: Int = -140001
        const val WRONG_URL_FORMAT: Int = -140002
        const val UNKNOWN_ERROR = -149999
    }
}
