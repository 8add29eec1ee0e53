/*
 * Sits between the share service and the caller's callback. Only the share result is reported,
 * both to the monitor and through replayShareResult; status events are logged to Timber, while
 * download and permission events pass straight through. In every method the delegate receives
 * exactly the arguments the wrapper received, after any reporting.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback
import com.bytedance.ttgame.module.share.api.entity.TTShareDownloadStatus
import com.bytedance.ttgame.module.share.api.entity.TTShareModel
import com.bytedance.ttgame.module.share.api.entity.TTSharePermissionType
import com.bytedance.ttgame.module.share.api.entity.TTShareResult
import com.bytedance.ttgame.module.share.api.entity.TTShareStatus
import timber.log.Timber

// Reports share results to monitoring and logs before passing every event on to the delegate.
internal class ShareCallbackWrapper(
    private val isBehind: Boolean,
    private val isNetUrl: Boolean,
    private val aid: String,
    private val shareId: String,
    private val dele: TTShareEventCallback
): TTShareEventCallback {

    override fun onShareResultEvent(result: TTShareResult?) {
        // A null result, a null error or an unsuccessful error all count as failure, giving fail =
        // 1.
        val fail = if (result?.error?.isSuccess == true) 0 else 1
        Util.monitor("gsdk_replay_share_success_all", fail)
        // On failure the extra error code is reported, or -1 when there is none; on success 0 is
        // sent.
        Util.debugShareMonitor("share", if (isBehind) 1 else 0,
            2, if (isNetUrl) 0 else 1, if (fail == 1) result?.error?.extraErrorCode?:-1 else 0, aid,
            0, "error: ${result?.error}, detailErrorCode: ${result?.detailErrorCode}")
        // Unlike the line above, a missing extra error code falls back to 10002 here. The message
        // joins detailErrorCode and extraErrorMessage with a space, so a null result gives "null
        // null".
        replayShareResult(isBehind, shareId, result?.error?.extraErrorCode?: 10002,
            "${result?.detailErrorCode} ${result?.error?.extraErrorMessage}", if (result?.error?.isSuccess == true) 1 else 0)

        // The delegate is called last, after both reports.
        dele.onShareResultEvent(result)
    }

    override fun onStatusEvent(status: TTShareStatus?) {
        Timber.tag("screenrecord-debug").d("onStatusEvent status = ${status?.mValue}")
        dele.onStatusEvent(status)
    }

    override fun onDownloadEvent(status: TTShareDownloadStatus?, errorString: String?, model: TTShareModel?) {
        dele.onDownloadEvent(status, errorString, model)
    }

    override fun onPermissionGrantedEvent(
        type: TTSharePermissionType?,
        params: TTShareModel?,
        shareToken: String?
    ) {
        dele.onPermissionGrantedEvent(type, params, shareToken)
    }
}
