package com.bytedance.ttgame.module.qrcode.impl

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import com.bytedance.ttgame.base.GSDKError

/**
 * Invisible screen between the caller and the device's scanner app ("SCAN" intent, QR mode): it
 * takes the scanner's answer (SCAN_RESULT) and closes.
 */
class QRCodeScanActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        try {
            startActivityForResult(Intent(ACTION_SCAN).putExtra("SCAN_MODE", "QR_CODE_MODE"), REQUEST_SCAN)
        } catch (e: ActivityNotFoundException) {
            finishWith(null, GSDKError(QRCodeService.ERROR_NO_SCANNER, "no QR code scanner on this device"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SCAN) return
        if (resultCode == RESULT_OK) {
            finishWith(data?.getStringExtra("SCAN_RESULT"), null)
        } else {
            finishWith(null, GSDKError(QRCodeService.ERROR_CANCELED, "scan canceled"))
        }
    }

    private fun finishWith(result: String?, error: GSDKError?) {
        val callback = QRCodeService.pending
        QRCodeService.pending = null
        if (error == null) callback?.onSuccess(result) else callback?.onFailed(error)
        finish()
    }

    companion object {
        const val ACTION_SCAN = "com.google.zxing.client.android.SCAN"
        private const val REQUEST_SCAN = 1
    }
}
