package com.bytedance.ttgame.module.account.api

import com.bytedance.ttgame.base.GSDKError

/**
 * Told when the device id a login without UI needs is there, or why it could not be fetched.
 */
interface IInitDeviceIdCallbackWithoutUI {
    fun onSuccess()

    fun onFailure(gsdkError: GSDKError)
}
