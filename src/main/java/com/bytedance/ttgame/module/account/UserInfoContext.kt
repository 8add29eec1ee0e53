/*
 * Reads the current user's ID and platform name from the account service each time it is asked,
 * returning empty strings when no user info exists.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil

/**
 * 用户信息获取
 */
class UserInfoContext: BsdkUserInfoContext {
    /**
     * 获取用户id , 获取不到返回空字符串
     */
    override fun getUserId(): String {
        // The account service must be registered, because this throws NullPointerException if
        // getService returns null.
        return ModuleManager.getService(ITTAccountService::class.java)!!.userInfo?.userId?.toString()?:""
    }

    /**
     * 获取用户类型 , 获取不到返回空字符串
     */
    override fun getUserType(): String {
        val userInfo = ModuleManager.getService(ITTAccountService::class.java)!!.userInfo
        return if (userInfo == null) "" else LoginPlatformUtil.getPlatformNameByUserType(userInfo.userType)
    }
}
