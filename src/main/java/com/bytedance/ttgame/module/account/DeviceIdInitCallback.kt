/*
 * Reports the outcome of a device ID fetch started at startTime. Each path sends an app log event
 * with the time elapsed since startTime, writes a debug log, then notifies the wrapped no-UI
 * callback.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithoutUI
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback

/**
 * 初始化DeviceId回调类
 */
internal class DeviceIdInitCallback(
    private val startTime: Long,
    private val callback: IInitDeviceIdCallbackWithoutUI,
    private val service: AccountService
) : GSDKDeviceInfoUpdateCallback {

    override fun onFail(errorCode: Int, errorMsg: String?) {

        // The raw code and message are turned into a GSDKError by the account service, so the
        // event, the log and the callback all share it.
        val e= service.getDeviceIdError(errorCode,errorMsg)
        AppLogEventUtils.sendLoginAccountInitFail(
            e,
            System.currentTimeMillis() - startTime
        )
        LoginLogger.d("gsdk_account_init", "getDeviceIdWithoutUI failed: $e")
        callback.onFailure(e)
    }

    override fun onSuccess(did: String?, iid: String?) {
        AppLogEventUtils.sendLoginAccountInitSuccess(
            "remote",
            System.currentTimeMillis() - startTime
        )
        LoginLogger.d("gsdk_account_init", "getDeviceIdWithoutUI succeed by remote")
        callback.onSuccess()
    }
}
