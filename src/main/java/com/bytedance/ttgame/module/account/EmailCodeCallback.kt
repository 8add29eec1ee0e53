/*
 * Chains an email code request behind device ID initialisation: once the device ID is ready the
 * login delegate requests the code with the stored arguments, and otherwise the init error reaches
 * the caller.
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithoutUI
import com.bytedance.ttgame.rocketapi.account.IAccountCallback

/**
 * 获取邮箱验证码回调
 */
internal class EmailCodeCallback(
    private val callback: IAccountCallback<GSDKError>?,
    private val service: AccountService,
    private val activity: Activity?,
    private val email: String?,
    private val type: Int
) : IInitDeviceIdCallbackWithoutUI {

    override fun onSuccess() {
        service.loginDelegate?.getEmailCode(activity, email, type, callback)
    }

    override fun onFailure(gsdkError: GSDKError) {
        callback?.onFailed(gsdkError)
    }
}
