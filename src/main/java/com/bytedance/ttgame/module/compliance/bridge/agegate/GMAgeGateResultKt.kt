/*
 * Flattens an AgeGateResult into a GMAgeGateResult, copying error fields from its nullable
 * gsdkError with fallbacks and the timestamp, window type, age limit and cooling flag directly.
 */
@file:JvmName("GMAgeGateResultKt")

package com.bytedance.ttgame.module.compliance.bridge.agegate

import com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult

fun transformAgeGateResult(ageGateResult: AgeGateResult): GMAgeGateResult {
    // When gsdkError is null, code becomes -475999 and the other error fields become 0 or empty
    // strings, so a missing error still yields a nonzero code.
    return GMAgeGateResult(
        code = ageGateResult.gsdkError?.code
            ?: -475999,
        message = ageGateResult.gsdkError?.message ?: "",
        extraErrorCode = ageGateResult.gsdkError?.extraErrorCode ?: 0,
        extraErrorMessage = ageGateResult.gsdkError?.extraErrorMessage ?: "",
        additionalInfo = ageGateResult.gsdkError?.additionalInfo ?: "",
        currentTimestamp = ageGateResult.currentTimeStamp,
        windowType = ageGateResult.windowType,
        limitAge = ageGateResult.limitAge,
        isInCoolingPeriod = ageGateResult.isInCoolingPeriod,
    )
}
