package com.bytedance.ttgame.core.log

import com.bytedance.ttgame.main.internal.log.IGLogUploadCallback

/**
 * Hands the log uploader's result to the caller of IGLogService.activeUploadLog.
 */
class UploadLogCallbackWrapper(private val callback: IGLogUploadCallback?) :
    com.bytedance.ttgame.glog.api.IGLogUploadCallback {
    override fun onCallback(success: Boolean, code: Int) {
        callback?.onCallback(success, code)
    }
}
