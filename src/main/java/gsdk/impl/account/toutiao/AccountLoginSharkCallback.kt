/*
 * Receives the result of the shark dialog that accountCodeLogin opens for a shark-processing
 * server code. It keeps the original login arguments, the caller's callback and the login way, so
 * it can either rerun accountCodeLogin or finish the login with an error. A verify failure whose
 * code is still a shark code ends the login with a shark error. Any other failure code retries the
 * login, just as a success does.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import gsdk.impl.account.toutiao.SharkProcessingHelper.VerifyCallback
import org.json.JSONObject

/**
 * 账号登录- shark流程后回调
 */
internal class AccountLoginSharkCallback(
    private val activity: Activity,
    private val account: String?,
    private val password: String?,
    private val callback: ICallback<TTUserInfoResult>?,
    private val loginWay: String?
) : VerifyCallback {
    /**
     * The retry goes back through accountCodeLogin with the original arguments, so a new shark
     * code can open another dialog. No retry limit is kept here.
     */
    override fun onVerifySuccess() {
        // shark处理状态码,走shark流程验证成功, 再次发起账号密码登录
        LoginLogger.d("AccountCodeManager", "AccountCodeLogin -> shark process success")
        AccountCodeManager.accountCodeLogin(activity, account, password, callback)
    }

    /**
     * Only code chooses the branch; extra is only logged and verifyCallback is not used.
     */
    override fun onVerifyFail(code: Int, extra: JSONObject?, verifyCallback: VerifyCallback?) {
        // shark处理状态码, 走shark流程验证失败
        LoginLogger.d("AccountCodeManager", "AccountCodeLogin -> shark process fail, code: $code, extra:$extra")
        when {
            // 验证状态码仍为shark处理状态码, 按弹窗关闭返回失败
            SharkProcessingHelper.isSharkProcessingCode(code) -> {
                val message = ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()
                    .getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message)

                // The error is built from the verify code and the localized dismiss message. If
                // the error service is missing it is null, and the callback then gets a result
                // with no error.
                val callbackError = ModuleManager.getService(IAccountErrorHandleService::class.java)
                    ?.getSharkError()?.createGSDKError(code, message)

                // 上报主动失败事件
                AccountEventReporter.reportLogin(
                    "-105062",
                    message,
                    loginWay,
                    "normal"
                )

                // 上报 shark 错误事件
                AccountEventReporter.reportSharkError(callbackError)

                // The login report uses the fixed code -105062, while the callback error comes
                // from getSharkError.
                callback?.onFailed(AccountCodeManager.buildUserInfoResultFromError(callbackError, TTUserInfo()))
            }

            // 其他状态码, 再次发起账号密码登录
            else -> {
                // Retries even though verification did not pass. If the server still answers with
                // a shark code, accountCodeLogin opens another dialog.
                AccountCodeManager.accountCodeLogin(activity, account, password, callback)
            }
        }
    }
}
