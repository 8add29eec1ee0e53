/*
 * Holds two kinds of login state. One is a flag persisted in the private "ttgamesdk" preferences,
 * which survives restarts. The other is the most recent LatestUserInfo kept only in memory, which
 * is null after each process start until set. The preferences open lazily on first use, which
 * requires ModuleManager's app context to exist by then.
 */
package com.bytedance.ttgame.channel.account

import android.content.Context
import android.content.SharedPreferences

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo

object LatestLoginInfoManager {
    private const val KEY_GSDK_ACCOUNT_IS_LOGIN = "key_gsdk_account_is_login"
    const val TAG = "LatestLoginInfoManager"

    private val ttGamePrefs: SharedPreferences by lazy {
        ModuleManager.getAppContext()!!.getSharedPreferences(
            "ttgamesdk",
            Context.MODE_PRIVATE
        )
    }

    private var latestUserInfo: LatestUserInfo? = null

    @JvmStatic
    fun getGsdkAccountIsLogin() : Boolean {
        return ttGamePrefs.getBoolean(KEY_GSDK_ACCOUNT_IS_LOGIN, false)
    }

    @JvmStatic
    fun setGsdkAccountIsLogin(isLogin : Boolean) {
        LoginLogger.d(TAG, "setGsdkAccountIsLogin -> value:$isLogin")
        // apply writes to disk asynchronously, but a following getGsdkAccountIsLogin already sees
        // the new value.
        ttGamePrefs.edit().putBoolean(KEY_GSDK_ACCOUNT_IS_LOGIN, isLogin).apply()
    }

    @JvmStatic
    fun setLatestUserInfo(value: LatestUserInfo?){
        latestUserInfo = value
    }

    @JvmStatic
    fun getLatestUserInfo(): LatestUserInfo? {
        return latestUserInfo
    }
}
