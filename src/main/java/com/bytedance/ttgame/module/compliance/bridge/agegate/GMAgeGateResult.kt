/*
 * Flat age-gate result for the bridge layer; every field has a default, so an empty instance has
 * code 0, blank strings and false.
 */
package com.bytedance.ttgame.module.compliance.bridge.agegate

data class GMAgeGateResult(
    val code: Int = 0,
    val message: String = "",
    val extraErrorCode: Int = 0,
    val extraErrorMessage: String = "",
    val additionalInfo: String = "",
    val currentTimestamp: Long = 0,
    val windowType: Int = 0,
    val limitAge: Int = 0,
    val isInCoolingPeriod: Boolean = false,
)
