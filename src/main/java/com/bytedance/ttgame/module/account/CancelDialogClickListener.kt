package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithUI
import com.bytedance.ttgame.sdk.module.ui.OnClickListener

/**
 * "Cancel" of the device-registration failure dialog: the login ends as closed by the user, and
 * the next login with UI may start again.
 */
internal class CancelDialogClickListener(
    private val service: AccountService,
    private val callback: IInitDeviceIdCallbackWithUI
) : OnClickListener {
    override fun onClicked() {
        service.mDidIsLoading = false
        callback.onPanelClosedByUser()
    }
}
