/*
 * Converts an AgeGateResult into a GMAgeGateResult by flattening its optional gsdkError into plain
 * fields.
 */
@file:JvmName("GMAgeGateResultKt")

package com.bytedance.ttgame.module.account.bridge.model

import com.bytedance.ttgame.rocketapi.account.AgeGateResult

fun transformAgeGateResult(ageGateResult: AgeGateResult): GMAgeGateResult {
    val gsdkError = ageGateResult.gsdkError
    // When gsdkError is null, code becomes -105999 and the other error fields become 0 or empty,
    // while the age-gate fields are copied unchanged.
    return GMAgeGateResult(
        code = gsdkError?.code ?: -105999,
        message = gsdkError?.message?:"",
        extraErrorCode = gsdkError?.extraErrorCode?:0,
        extraErrorMessage = gsdkError?.extraErrorMessage?:"",
        additionalInfo = gsdkError?.additionalInfo?:"",
        currentTimestamp = ageGateResult.currentTimeStamp,
        windowType = ageGateResult.windowType,
        limitAge = ageGateResult.limitAge,
        isInCoolingPeriod = ageGateResult.isInCoolingPeriod
    )
}
