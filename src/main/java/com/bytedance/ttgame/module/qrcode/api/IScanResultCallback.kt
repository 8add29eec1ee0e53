package com.bytedance.ttgame.module.qrcode.api

import com.bytedance.ttgame.base.GSDKError

/**
 * Result of one QR code scan: the code's text, or why there is none.
 */
interface IScanResultCallback {
    fun onSuccess(scanResult: String?)

    fun onFailed(error: GSDKError?)
}
