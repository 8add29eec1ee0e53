package com.bytedance.ttgame.module.account

import android.app.Activity
import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithUI
import com.bytedance.ttgame.sdk.module.ui.OnClickListener

/**
 * "Retry" of the device-registration failure dialog: fetches the device id again for the same
 * login.
 */
internal class RetryDialogClickListener(
    private val service: AccountService,
    private val activity: Activity,
    private val callback: IInitDeviceIdCallbackWithUI
) : OnClickListener {
    override fun onClicked() {
        service.getDeviceIdWithUIReally(activity, callback)
    }
}
