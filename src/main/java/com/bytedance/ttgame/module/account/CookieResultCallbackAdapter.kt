/*
 * Bridges an untyped compliance callback to a typed listener. onSuccess and onFailed cast the
 * incoming object to the compliance cookie result and pass it to dispatchSuccess or
 * dispatchFailure. Those build the public result and forward it to the wrapped callback.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channel.utils.ComplianceErrorCodeMapping
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.rocketapi.account.CookieResult

// Maps compliance cookie results onto the public rocketapi CookieResult.
class CookieResultCallbackAdapter internal constructor(
        private val callback: ICallback<CookieResult>?
) : ICallback<Any?> {

    fun dispatchSuccess(result: com.bytedance.ttgame.module.compliance.api.cookie.CookieResult?) {
        // If callback is null, the argument is never evaluated, so a null result does not throw
        // here.
        callback?.onSuccess(
                CookieResult(
                        result!!.gsdkError,
                        result.status
                )
        )
    }

    fun dispatchFailure(result: com.bytedance.ttgame.module.compliance.api.cookie.CookieResult?) {
        // Both !! run before the callback check, so a null result or missing error throws even
        // when callback is null. Failure errors are remapped, but success errors are passed
        // through unchanged.
        val ret = result!!.gsdkError!!
        val error = ComplianceErrorCodeMapping.convertErrorCode(
                ret.code, ret.message,
                ret.extraErrorCode,
                ret.extraErrorMessage
        )
        callback?.onFailed(CookieResult(error, result.status))
    }

    override fun onFailed(result: Any?) {
        dispatchFailure(result as com.bytedance.ttgame.module.compliance.api.cookie.CookieResult?)
    }

    override fun onSuccess(result: Any?) {
        dispatchSuccess(result as com.bytedance.ttgame.module.compliance.api.cookie.CookieResult?)
    }
}
