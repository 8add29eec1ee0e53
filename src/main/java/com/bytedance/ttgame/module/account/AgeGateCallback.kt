/*
 * Adapts compliance-module age gate results into the rocketapi AgeGateResult and forwards them to
 * the wrapped account callback. Success copies error, timestamp, window type, limit age and
 * cooling-period flag unchanged, while failure first maps the error through
 * ComplianceErrorCodeMapping.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channel.utils.ComplianceErrorCodeMapping
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateResultCallback
import com.bytedance.ttgame.rocketapi.account.AgeGateResult
import com.bytedance.ttgame.rocketapi.account.IAccountCallback

class AgeGateCallback(private val callback: IAccountCallback<AgeGateResult>?):IAgeGateResultCallback<com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult> {

    override fun onSuccess(result: com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult?) {
        // Both result and callback must be non-null here, since either being null throws
        // NullPointerException.
        result!!.let {
            callback!!.onSuccess(AgeGateResult(it.gsdkError,it.currentTimeStamp,it.windowType,it.limitAge,it.isInCoolingPeriod))
        }
    }

    override fun onFailed(result: com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult?) {
        result!!.let {
            // A failed result must carry a gsdkError.
            val error = it.gsdkError!!
            val gsdkError=  ComplianceErrorCodeMapping.convertErrorCode(error.code, error.message
                ,error.extraErrorCode,error.extraErrorMessage)
            callback!!.onFailed(AgeGateResult(gsdkError,it.currentTimeStamp,it.windowType,it.limitAge,it.isInCoolingPeriod))
        }
    }
}
