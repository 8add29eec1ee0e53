/*
 * Entry points for each login mode. Every method first writes the login type, way or activation
 * source into the game config service, then hands the request to LoginHelper, so these values are
 * already set when the helper starts. Visitor and third-party login also report a page show and
 * measure the time since the first login screen appeared. The config service is fetched anew for
 * every call and asserted non-null, so calling any method before it is registered throws.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil

object LoginFacade {

    /**
     * 自动登录
     */
    fun loginAuto(callback: ICallback<UserInfoResponse>?, isSwitch: Boolean) {
        // Only the login type is set here; the way and activation source keep whatever earlier
        // calls left.
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginType("auto")
        LoginHelper.autoLogin(callback, isSwitch)
    }

    /**
     * 账号登录
     */
    fun loginWithPassword(
        oriActivity: Activity?,
        account: String?,
        password: String?,
        startTime: Long,
        callback: ICallback<UserInfoResponse>?
    ) {
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginType("account_password")
        // The same user type 2 is also used for the login way by verification code login and
        // password reset.
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginWay(
                LoginPlatformUtil.getPlatformNameByUserType(
                    2
                )
            )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setSourceToActivation("password")
        LoginHelper.loginByAccount(oriActivity, account, password, startTime, callback)
    }

    /**
     * 历史登录用户登录
     */
    fun loginFromHistory(userId: Long, callback: ICallback<UserInfoResponse>?) {
        // History login records a type and an activation source but sets no login way.
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginType("history")
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setSourceToActivation("history")
        LoginHelper.loginByUserId(userId, callback)
    }

    /**
     * 游客/第三方登录
     */
    fun loginWithPageAndType(
        activity: Activity,
        page: String,
        authType: Int,
        loginType: String,
        loginWayPosition: String,
        callback: ICallback<UserInfoResponse>?
    ) {
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(authType))
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType(loginType)
        AccountEventReporter.reportPageShow(page)
        // Milliseconds since the first login screen was shown. For example, a show time of 10,000
        // and a current time of 10,450 give 450.
        val loginTime =
            System.currentTimeMillis() - ModuleManager.getService(IGameSdkConfigService::class.java)!!.firstLoginShowTime
        // authType 1 goes to visitor login. Every other value is passed as the user type to the
        // third-party path, with a fixed true argument.
        if (authType == 1) {
            LoginHelper.visitorLogin(activity, page, loginWayPosition, loginTime, callback)
        } else { //第三方登录
            LoginHelper.loginByUserType(
                activity,
                page,
                authType,
                loginWayPosition,
                loginTime,
                true,
                callback
            )
        }
    }

    /**
     * 主页登录
     */
    fun loginFromHome(
        userName: String?,
        startTime: Long,
        callback: ICallback<PasswordHasSetResponse>?
    ) {
        // Reports the time elapsed since startTime before the password check; this path records no
        // login type or way.
        AccountEventReporter.reportLoginEvent(
            false, "home",
            System.currentTimeMillis() - startTime
        )
        LoginHelper.checkPasswordHasSet(userName, callback)
    }

    /**
     * 手机验证码登录
     */
    fun loginWithVerificationCode(
        oriActivity: Activity?,
        userName: String?,
        code: String?,
        startTime: Long,
        callback: ICallback<UserInfoResponse>?
    ) {
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginType("verification_code")
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginWay(
                LoginPlatformUtil.getPlatformNameByUserType(2)
            )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setSourceToActivation("message")
        LoginHelper.quickLogin(oriActivity, userName, code, startTime, callback)
    }

    /**
     * 重置密码
     */
    fun resetPassword(
        oriActivity: Activity?,
        userName: String?,
        password: String?,
        code: String?,
        callback: ICallback<UserInfoResponse>?
    ) {
        // Reset reuses the same user type as password and code login but sets no activation
        // source.
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginWay(
                LoginPlatformUtil.getPlatformNameByUserType(2)
            )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .setLoginType("password_reset")
        LoginHelper.resetPassword(oriActivity, userName, password, code, callback)
    }
}
