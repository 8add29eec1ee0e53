/*
 * Logs the current user out only when the account service reports a logged-in state, then reports
 * the outcome to an optional caller callback. Before calling logout it reads the stored login type
 * and login way from the config service, and on success it writes those values back, refreshes
 * AppLog custom headers and reports a successful logout event. On failure it builds a toast from
 * the error message, reports the error code and message, and calls onFailure. When nobody is
 * logged in, it goes straight to onSuccess.
 */
package gsdk.impl.account.toutiao

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.api.GAccountToast
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.rocketapi.account.UserInfoResult

object AccountLogoutManager {
    const val TAG = "gsdk_account_logout_manager"

    /**
     * 登出
     */
    @JvmStatic
    fun judgeLogout(callback: JudgeLogoutCallback?) {
        //判断是否已经登录,已登录,则需要登出
        val accountService = ModuleManager.getService(
            IAccountService::class.java
        )!!
        // Every service lookup here uses !!, so a missing service throws a NullPointerException
        // instead of reaching the callback.
        if (accountService.isLogin) {
            val lobbyContext: Context? = ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)!!
                .appContext
            // Captured before logout so that onSuccess can write these pre-logout values back into
            // the config service.
            val lastLoginType: String? =
                ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)!!
                    .loginType
            val lastLoginWay: String? =
                ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)!!
                    .loginWay
            LoginLogger.d(TAG, "judgeLogout -> current state is login, start logout action")

            val accountService = ModuleManager.getService(
                IAccountService::class.java
            )!!
            accountService.logout(lobbyContext, object : IAccountCallback<UserInfoResult?> {
                override fun onSuccess(userInfoResult: UserInfoResult?) {
                    ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)!!
                        .setLoginType(lastLoginType)
                    ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)!!
                        .setLoginWay(lastLoginWay)
                    LoginLogger.d(TAG, "judgeLogout -> logout success")

                    //更新AppLog自定义头部信息
                    val mainInternalService =
                        ModuleManager.getService(
                            IMainInternalService::class.java
                        )
                    // Safe call: the header refresh is skipped when this service is absent, unlike
                    // the !! lookups elsewhere.
                    mainInternalService?.appLogUpdateCustomHeaders()
                    AccountEventReporter.reportLogoutResult(true, null, null)
                    callback?.onSuccess()
                }

                override fun onFailed(userInfoResult: UserInfoResult?) {
                    LoginLogger.d(
                        TAG, "judgeLogout -> logout fail, error info: %s",
                        if (userInfoResult == null) "null" else userInfoResult
                    )
                    GAccountToast.newBuilder(
                        lobbyContext,
                        userInfoResult?.gsdkError?.extraErrorMessage
                    )
                    // Code and message are both null when the result or its gsdkError is null; the
                    // code is passed on as text.
                    AccountEventReporter.reportLogoutResult(
                        false, userInfoResult?.gsdkError?.extraErrorCode?.toString(),
                        userInfoResult?.gsdkError?.extraErrorMessage
                    )
                    callback?.onFailure()
                }
            })
        } else {
            LoginLogger.d(TAG, "judgeLogout -> no logout")
            // Not being logged in counts as success, and no logout event is reported on this path.
            callback?.onSuccess()
        }
    }

    /**
     * The callback gets onFailure only when logout fails; it gets onSuccess after a successful
     * logout or when no user is logged in.
     */
    interface JudgeLogoutCallback {
        fun onSuccess()

        fun onFailure()
    }
}
