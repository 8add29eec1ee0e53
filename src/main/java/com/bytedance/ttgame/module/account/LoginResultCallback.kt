/*
 * Forwards login results to the wrapped callback, logging failures to the GLog service and
 * clearing the auto login flag after failures that carry an error.
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.log.GLogPathData
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.UserInfoResult

class LoginResultCallback(
    private val callback: IAccountCallback<UserInfoResult>?,
    private val activity: Activity?
) :
    IAccountCallback<UserInfoResult?> {
    override fun onSuccess(result: UserInfoResult?) {
        callback!!.onSuccess(result)
    }

    override fun onFailed(result: UserInfoResult?) {
        val gLogService =
            ModuleManager.getService(IGLogService::class.java)
        gLogService?.e(
            "gsdk_account", GLogPathData.Builder("login")
                .setCurrentClass(
                    LoginResultCallback::class.java.simpleName
                )
                .setCurrentMethod("login")
                .setCurrentLogic("getDeviceIdWithUI - onFailed, exception: $result")
                .build()
        )
        // The wrapped callback is notified before the preference is cleared, and it must be
        // non-null or this throws.
        callback!!.onFailed(result)
        // Errors with code -103001 leave the auto login flag as it is, as do results without an
        // error or calls without an activity.
        if (result?.gsdkError != null && result.gsdkError.code != -103001) {
            activity?.let { SpUtil.setSharedPreferences("is_auto_login",false, it.applicationContext) }
        }
    }
}
