/*
 * Handles device-ID initialization with UI. Closing the panel is passed on to the panel callback.
 * On success, it records a login-call event, choosing the BSDK or channel variant from the
 * service, and then starts login through the service's login delegate.
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithUI
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.IPanelCallback
import com.bytedance.ttgame.rocketapi.account.UserInfoResult

class InitDeviceIdLoginCallback internal constructor(
        private val panelCallback: IPanelCallback?,
        private val service: AccountService,
        private val activity: Activity,
        private val callback: IAccountCallback<UserInfoResult>?
) : IInitDeviceIdCallbackWithUI {
    override fun onPanelClosedByUser() {
        panelCallback?.OnPanelClosedByUser()
    }

    override fun onSuccess() {
        if (service.isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        } else {
            AppLogEventUtils.sendChannelLoginCall()
        }
        // The caller's callback is wrapped with the activity for the login result. If
        // loginDelegate is null, no login starts and no callback ever fires.
        val callbackWrapper = LoginResultCallback(callback, activity)
        service.loginDelegate?.login(activity, callbackWrapper, panelCallback)
    }
}
