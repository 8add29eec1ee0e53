package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateCallback
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback as IAccountAgeGateCallback

/**
 * Passes the age gate's decision on to the caller's callback.
 */
internal class AgeGateCallbackWrapper(private val callback: IAccountAgeGateCallback?) : IAgeGateCallback {
    override fun onResult(isAllow: Boolean) {
        callback?.onResult(isAllow)
    }
}
