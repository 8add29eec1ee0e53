package com.bytedance.ttgame.module.qrcode.api

import android.app.Activity
import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Scans a QR code with the camera and hands its text to the callback.
 */
interface IQRCodeService : IModuleApi {
    fun scanQRCode(activity: Activity, callback: IScanResultCallback)
}
