/*
 * Converts compliance-module cookie results into the rocketapi CookieResult for the wrapped
 * callback, keeping the status and mapping the error through ComplianceErrorCodeMapping only on
 * failure.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channel.utils.ComplianceErrorCodeMapping
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.rocketapi.account.CookieResult

class CookieResultCallback(private val callback: ICallback<CookieResult>?):ICallback<com.bytedance.ttgame.module.compliance.api.cookie.CookieResult> {
    override fun onSuccess(result: com.bytedance.ttgame.module.compliance.api.cookie.CookieResult?) {
        // The result must be non-null, because a null result throws before the callback is
        // checked.
        callback?.onSuccess(CookieResult(result!!.gsdkError, result.status))
    }

    override fun onFailed(result: com.bytedance.ttgame.module.compliance.api.cookie.CookieResult?) {
        result!!.let {
            // A failed result must carry a gsdkError.
            val error = it.gsdkError!!
            val gsdkError= ComplianceErrorCodeMapping.convertErrorCode(error.code, error.message
                ,error.extraErrorCode,error.extraErrorMessage)
            callback?.onFailed(CookieResult(gsdkError,it.status))
        }
    }
}
