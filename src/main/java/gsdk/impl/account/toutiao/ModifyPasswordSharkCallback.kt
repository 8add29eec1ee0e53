/*
 * Keeps the arguments of one modifyAccountPassword call so the shark dialog's result can replay
 * it. Its failure report uses the same account_modify_password_res event that AccountCodeManager
 * uses for password changes.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.account.toutiao.account.api.TTAccountCodeResult
import gsdk.impl.account.toutiao.SharkProcessingHelper.VerifyCallback
import org.json.JSONObject

/**
 * Runs after the shark dialog for a password change. It either repeats modifyAccountPassword with the
 * same passwords or fails with -105062.
 */
internal class ModifyPasswordSharkCallback(
    private val activity: Activity,
    private val oldPassword: String?,
    private val newPassword: String?,
    private val callback: ICallback<TTAccountCodeResult>?
) : VerifyCallback {
    /**
     * Replays the whole method, including the empty-password checks and the
     * account_modify_password status report, so each retry is reported as a new attempt.
     */
    override fun onVerifySuccess() {
        // shark处理状态码,走shark流程验证成功, 再次发起修改密码
        LoginLogger.d("AccountCodeManager", "modifyAccountPassword -> shark process success")
        AccountCodeManager.modifyAccountPassword(activity, oldPassword, newPassword, callback)
    }

    /**
     * Only code chooses the branch; extra is only logged and verifyCallback is not used.
     */
    override fun onVerifyFail(code: Int, extra: JSONObject?, verifyCallback: VerifyCallback?) {
        // shark处理状态码, 走shark流程验证失败
        LoginLogger.d("AccountCodeManager", "modifyAccountPassword -> shark process fail, code: $code, extra: $extra")
        when {
            // 验证状态码仍为shark处理状态码, 按弹窗关闭返回失败
            SharkProcessingHelper.isSharkProcessingCode(code) -> {
                // The !! throws if IMainInternalService is missing, before the failure is reported
                // or the callback runs.
                val dialogDismissErrorMessage = ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()
                    .getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message)
                // 上报主动失败事件
                AccountEventReporter.reportResult(
                    "account_modify_password_res",
                    issuccess = false,
                    errorCode = "-105062",
                    errorMessage = dialogDismissErrorMessage
                )
                // Unlike the login path, the error is built directly with -105062 rather than
                // taken from an error service, so the callback never gets a null error here.
                callback?.onFailed(
                    TTAccountCodeResult(
                        GSDKError(
                            -105062,
                            dialogDismissErrorMessage
                        )
                    )
                )
            }

            // 其他状态码, 再次发起修改密码
            else -> {
                // Any other failure code replays the request. If the server answers with a shark
                // code again, another dialog opens, and no retry count is kept here.
                AccountCodeManager.modifyAccountPassword(activity, oldPassword, newPassword, callback)
            }
        }
    }
}
