package com.bytedance.ttgame.module.qrcode.impl

import android.app.Activity
import android.content.Intent
import com.bytedance.ttgame.module.qrcode.api.IQRCodeService
import com.bytedance.ttgame.module.qrcode.api.IScanResultCallback

/**
 * Opens QRCodeScanActivity, which asks the device's barcode scanner for one code; the result goes
 * to the callback of the scan in flight.
 */
class QRCodeService : IQRCodeService {
    override fun scanQRCode(activity: Activity, callback: IScanResultCallback) {
        pending = callback
        activity.startActivity(Intent(activity, QRCodeScanActivity::class.java))
    }

    companion object {
        const val ERROR_NO_SCANNER = -380001
        const val ERROR_CANCELED = -380002

        @Volatile
        internal var pending: IScanResultCallback? = null
    }
}
