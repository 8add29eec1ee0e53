package com.bytedance.ttgame.module.push.api

import com.bytedance.ttgame.base.GSDKError

/**
 * Outcome of scheduling a local notification: the identifier it got, or why it wasn't scheduled.
 */
interface ILocalPushCallback {
    fun onSuccess(identifier: String)

    fun onFail(error: GSDKError)
}
