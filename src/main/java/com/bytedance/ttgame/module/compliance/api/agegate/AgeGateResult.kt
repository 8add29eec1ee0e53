/*
 * Holds an age gate outcome: an optional error plus a timestamp, window type, limit age and
 * cooling-period flag.
 */
package com.bytedance.ttgame.module.compliance.api.agegate

import androidx.annotation.Keep
import com.bytedance.ttgame.base.GSDKError

@Keep
data class AgeGateResult(
    val gsdkError: GSDKError?,
    val currentTimeStamp: Long = 0L,
    val windowType: Int = 0,
    val limitAge: Int = 0,
    val isInCoolingPeriod: Boolean = false
)
