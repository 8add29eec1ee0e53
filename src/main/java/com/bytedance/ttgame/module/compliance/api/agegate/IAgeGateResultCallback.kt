package com.bytedance.ttgame.module.compliance.api.agegate

/**
 * Outcome of judging the age gate without UI.
 */
interface IAgeGateResultCallback<T> {
    fun onSuccess(result: T?)

    fun onFailed(result: T?)
}
