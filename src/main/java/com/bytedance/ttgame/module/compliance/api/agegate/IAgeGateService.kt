package com.bytedance.ttgame.module.compliance.api.agegate

import android.app.Activity
import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * The age gate: with UI (ageGate asks the user) or without (judgeAgeGate reports the server's
 * rule for this region), and the stored result.
 */
interface IAgeGateService : IModuleApi {
    fun ageGate(activity: Activity, ageGateCallback: IAgeGateCallback)

    fun getAgeLimitWithDefaultStrategy(): Int

    fun getCheckboxDefaultStatus(): Boolean

    fun getShouldShowAgeConfirmInfo(): Boolean

    fun getWindowTypeWithDefaultStrategy(): Int

    fun judgeAgeGate(callback: IAgeGateResultCallback<AgeGateResult>)

    fun modifyAgeGateStatus(status: Boolean)

    fun queryAgeGateStatus(): Boolean
}
