/*
 * Chains an SMS code request behind device ID initialisation: on success the login delegate
 * requests a code for the stored phone and type, and on failure the init error goes to the
 * callback.
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithoutUI

/**
 * 获取短信验证码回调
 */

internal class SmsCodeCallback(
        private val callback: ICallback<GSDKError>?,
        private val service: AccountService,
        private val activity: Activity?,
        private val phone: String?,
        private val type: Int
) : IInitDeviceIdCallbackWithoutUI {

    override fun onSuccess() {
        service.loginDelegate?.getSMSCode(activity, phone, type, callback)
    }

    override fun onFailure(gsdkError: GSDKError) {
        callback?.onFailed(gsdkError)
    }
}
