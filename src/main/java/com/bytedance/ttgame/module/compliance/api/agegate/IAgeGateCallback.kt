package com.bytedance.ttgame.module.compliance.api.agegate

/**
 * Whether the user may go on after the age gate.
 */
interface IAgeGateCallback {
    fun onResult(isAllow: Boolean)
}
