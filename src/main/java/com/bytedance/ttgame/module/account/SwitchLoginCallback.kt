/*
 * Continues a switch-login flow once device ID initialisation with UI finishes. Success sends a
 * bsdk or channel login call event depending on the channel, then asks the login delegate to
 * switch login, and closing the panel is passed on to the panel callback.
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithUI
import com.bytedance.ttgame.rocketapi.account.IPanelCallback
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback
import com.bytedance.ttgame.rocketapi.account.UserInfoResult

/**
 * 初始化DeviceId回调类
 */
internal class SwitchLoginCallback(
        private val callback: IPanelCallback?,
        private val service: AccountService,
        private val activity: Activity,
        private val switchCallback: ISwitchCallback<UserInfoResult>?
) : IInitDeviceIdCallbackWithUI {

    override fun onPanelClosedByUser() {
        callback?.OnPanelClosedByUser()
    }

    override fun onSuccess() {
        if (service.isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        } else {
            AppLogEventUtils.sendChannelLoginCall()
        }
        // Nothing happens when there is no login delegate.
        service.loginDelegate?.switchLogin(activity, switchCallback, callback)
    }
}
