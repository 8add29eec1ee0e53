/*
 * Holds an age-gate outcome: error code and texts, timestamp, window type, limit age and
 * cooling-period flag, each defaulting to zero, empty or false.
 */
package com.bytedance.ttgame.module.account.bridge.model

data class GMAgeGateResult(
    val code: Int = 0,
    val message: String = "",
    val extraErrorCode: Int = 0,
    val extraErrorMessage: String = "",
    val additionalInfo: String = "",
    val currentTimestamp: Long = 0,
    val windowType: Int = 0,
    val limitAge: Int = 0,
    val isInCoolingPeriod: Boolean = false
)
