/*
 * Routes cloud-game login requests into the account SDK. loginByType chooses a path by numeric
 * login type, and loginWithToken sends a token login. Types 1, 99, 100 and 17 go to
 * UserInfoStore.requestLogin, and type 11 fails at once. Every other type, including null, is sent
 * as a verify-ticket login. The two nested adapters turn LoginRequestUtil results into calls for
 * this layer: success data is saved through UserInfoStore.saveUserInfo, and errors are wrapped in
 * a TTUserInfoResult for the caller's callback.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult

/**
 * gsdk 账号登录接口对接类
 */
object LoginEntry {

    /**
     * 通过登录方式登录gsdk
     */
    fun loginByType(activity: Activity?, loginType: Int?, loginCode: String?, callback: ICallback<TTUserInfoResult>?) {
        // This branch passes only the type and code on; the caller's callback is not used here.
        if (loginType == 1 || loginType == 99 || loginType == 100 || loginType == 17) {
            UserInfoStore.requestLogin(loginType, loginCode)
        } else if (loginType == 11) {
            // Type 11 fails synchronously with code -105024. The error goes to
            // AccountEventReporter before the callback sees it, and its message is null when no
            // app context is available.
            callback?.onFailed(TTUserInfoResult().apply {
                gsdkError = GSDKError(
                    -105024, ModuleManager.getAppContext()?.resources?.getString(R.string.gsdk_account_cloudgame_login_apple_not_support)
                ).also {
                    AccountEventReporter.reportLoginError(it)
                }
            })
        } else {
            LoginRequestUtil.loginByVerifyTicket(loginCode, UserInfoResultCallbackAlt(callback))
        }
    }

    /**
     * 通过token登录gsdk
     */
    fun loginWithToken(activity: Activity?, token: String?, callback: ICallback<TTUserInfoResult>?) {
        LoginRequestUtil.loginWithToken(token, UserInfoResultCallback(callback))
    }

    /**
     * On success neither adapter calls the caller's callback, so that callback only ever sees
     * failures.
     */
    class UserInfoResultCallbackAlt(private val callback: ICallback<TTUserInfoResult>?) : LoginRequestUtil.LoginRequestCallback {
        override fun onLoginSuccess(userInfoData: UserInfoData) {
            UserInfoStore.saveUserInfo(userInfoData)
        }

        override fun onLoginError(gsdkError: GSDKError?) {
            callback?.onFailed(TTUserInfoResult().apply {
                this.gsdkError = gsdkError
            })
        }
    }

    class UserInfoResultCallback(private val callback: ICallback<TTUserInfoResult>?) : LoginRequestUtil.LoginRequestCallback {
        override fun onLoginSuccess(userInfoData: UserInfoData) {
            UserInfoStore.saveUserInfo(userInfoData)
        }

        override fun onLoginError(gsdkError: GSDKError?) {
            callback?.onFailed(TTUserInfoResult().apply {
                this.gsdkError = gsdkError
            })
        }
    }
}
