/*
 * Wraps an account callback to record in shared preferences whether auto login is on: true after
 * success and false after failure.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.UserInfoResult

class AutoLoginCallback(private val callback: IAccountCallback<UserInfoResult?>?):IAccountCallback<UserInfoResult?>{
    override fun onSuccess(result: UserInfoResult?) {
        val service = ModuleManager.getService(IMainInternalService::class.java);
        // The flag is written before forwarding, so the wrapped callback already sees the updated
        // preference.
        SpUtil.setSharedPreferences("is_auto_login",true,service?.appContext)
        callback?.onSuccess(result)
    }

    override fun onFailed(result: UserInfoResult?) {
        val service = ModuleManager.getService(IMainInternalService::class.java);
        SpUtil.setSharedPreferences("is_auto_login",false,service?.appContext)
        callback?.onFailed(result)
    }
}
