/*
 * Declares the real-name verification module API: a query for whether the user is already
 * verified, and a launch of the verification UI, each answering through an IRealNameCallback.
 */
package com.bytedance.ttgame.module.compliance.api.realname

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.spi.IModuleApi

interface IRealNameService : IModuleApi {

    /**
     * 查询是否已实名认证
     */
    fun hasVerified(activity: Activity?, callback: IRealNameCallback<RealVerifyInfo>?)

    /**
     * 拉起实名认证
     * @param activity 当前界面上下文
     * @param callback 结果回调
     */
    fun verifyWithUI(activity: Activity?, callback: IRealNameCallback<GSDKError>?)
}
