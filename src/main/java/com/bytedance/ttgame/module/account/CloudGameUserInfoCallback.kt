/*
 * Wraps a cloud game user info callback to send an app log event for the request outcome, then
 * forwards the result unchanged. On success the event carries the configured login way, the
 * platform name for the user type and the passport flag, and on failure it carries the result's
 * error.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.LatestUserInfoForCloudGame
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil

internal class CloudGameUserInfoCallback(private val callback: IAccountCallback<LatestUserInfoForCloudGame?>?):IAccountCallback<LatestUserInfoForCloudGame?> {
    override fun onSuccess(result: LatestUserInfoForCloudGame?) {
        val service = ModuleManager.getService(IGameSdkConfigService::class.java)
        AppLogEventUtils.sendLoginCloudInfoRequestSuccess(
            service?.loginWay,
            LoginPlatformUtil.getPlatformNameByUserType(result?.userType ?: 0),
            result?.isFromPassport ?: false
        )
        callback?.onSuccess(result)
    }

    override fun onFailed(result: LatestUserInfoForCloudGame?) {
        AppLogEventUtils.sendLoginCloudInfoRequestFail(result?.gsdkError)
        callback?.onFailed(result)
    }
}
