package gsdk.impl.account.toutiao

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.api.LoginLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * Analytics events of the account screens and logins. Each event is named after what happened
 * ("account_" and the method name in snake case) and carries the values it was given in order
 * ("v0", "v1", ...); a GSDKError travels as its codes and messages, a Throwable as its message.
 */
object AccountEventReporter {

    @JvmStatic
    fun send(event: String, vararg values: Any?) {
        val mainService = ModuleManager.getService(IMainInternalService::class.java) ?: return
        val params = JSONObject()
        try {
            values.forEachIndexed { i, value -> params.put("v$i", toJsonValue(value)) }
        } catch (e: JSONException) {
            LoginLogger.e("gsdk_account_event", e)
        }
        mainService.sendLog(event, params)
    }

    private fun toJsonValue(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is GSDKError -> JSONObject().put("code", value.code).put("message", value.message)
            .put("extra_code", value.extraErrorCode).put("extra_message", value.extraErrorMessage)
        is Throwable -> value.message.toString()
        is Number, is Boolean, is String, is JSONObject -> value
        else -> value.toString()
    }

    /** A result event of the given name. */
    @JvmStatic
    fun reportResult(event: String, issuccess: Boolean, errorCode: String?, errorMessage: String?) =
        send(event, issuccess, errorCode, errorMessage)

    @JvmStatic
    fun checkRegisterResult(vararg values: Any?) = send("account_check_register_result", *values)

    @JvmStatic
    fun checkRegisterStart(vararg values: Any?) = send("account_check_register_start", *values)

    @JvmStatic
    fun logBindResult(vararg values: Any?) = send("account_log_bind_result", *values)

    @JvmStatic
    fun logBindStart(vararg values: Any?) = send("account_log_bind_start", *values)

    @JvmStatic
    fun logEmailCheckCodeFail(vararg values: Any?) = send("account_log_email_check_code_fail", *values)

    @JvmStatic
    fun logEmailCheckCodeStart(vararg values: Any?) = send("account_log_email_check_code_start", *values)

    @JvmStatic
    fun logEmailCheckCodeSuccess(vararg values: Any?) = send("account_log_email_check_code_success", *values)

    @JvmStatic
    fun logEmailLoginFail(vararg values: Any?) = send("account_log_email_login_fail", *values)

    @JvmStatic
    fun logEmailLoginStart(vararg values: Any?) = send("account_log_email_login_start", *values)

    @JvmStatic
    fun logEmailLoginSuccess(vararg values: Any?) = send("account_log_email_login_success", *values)

    @JvmStatic
    fun logRebindStart(vararg values: Any?) = send("account_log_rebind_start", *values)

    @JvmStatic
    fun logUnbindResult(vararg values: Any?) = send("account_log_unbind_result", *values)

    @JvmStatic
    fun logUnbindStart(vararg values: Any?) = send("account_log_unbind_start", *values)

    @JvmStatic
    fun loginFail(vararg values: Any?) = send("account_login_fail", *values)

    @JvmStatic
    fun onCreateSuccessionCodeStart(vararg values: Any?) = send("account_on_create_succession_code_start", *values)

    @JvmStatic
    fun onLoginFailed(vararg values: Any?) = send("account_on_login_failed", *values)

    @JvmStatic
    fun onLoginNetworkFailed(vararg values: Any?) = send("account_on_login_network_failed", *values)

    @JvmStatic
    fun onLoginServerFailed(vararg values: Any?) = send("account_on_login_server_failed", *values)

    @JvmStatic
    fun onLoginStart(vararg values: Any?) = send("account_on_login_start", *values)

    @JvmStatic
    fun phoneLoginStart(vararg values: Any?) = send("account_phone_login_start", *values)

    @JvmStatic
    fun phoneLoginSuccess(vararg values: Any?) = send("account_phone_login_success", *values)

    @JvmStatic
    fun registerCheckCodeFail(vararg values: Any?) = send("account_register_check_code_fail", *values)

    @JvmStatic
    fun registerCheckCodeSuccess(vararg values: Any?) = send("account_register_check_code_success", *values)

    @JvmStatic
    fun registerRequest(vararg values: Any?) = send("account_register_request", *values)

    @JvmStatic
    fun reportAccountCheck(vararg values: Any?) = send("account_report_account_check", *values)

    @JvmStatic
    fun reportAccountLoginRequest(vararg values: Any?) = send("account_report_account_login_request", *values)

    @JvmStatic
    fun reportAccountRequest(vararg values: Any?) = send("account_report_account_request", *values)

    @JvmStatic
    fun reportAccountSubmit(vararg values: Any?) = send("account_report_account_submit", *values)

    @JvmStatic
    fun reportAction(vararg values: Any?) = send("account_report_action", *values)

    @JvmStatic
    fun reportAgreementEvent(vararg values: Any?) = send("account_report_agreement_event", *values)

    @JvmStatic
    fun reportAuthError(vararg values: Any?) = send("account_report_auth_error", *values)

    @JvmStatic
    fun reportAuthLogin(vararg values: Any?) = send("account_report_auth_login", *values)

    @JvmStatic
    fun reportAuthLoginStart(vararg values: Any?) = send("account_report_auth_login_start", *values)

    @JvmStatic
    fun reportAuthorize(vararg values: Any?) = send("account_report_authorize", *values)

    @JvmStatic
    fun reportAuthorizeStart(vararg values: Any?) = send("account_report_authorize_start", *values)

    @JvmStatic
    fun reportAutoLoginFailed(vararg values: Any?) = send("account_report_auto_login_failed", *values)

    @JvmStatic
    fun reportAutoLoginPrepare(vararg values: Any?) = send("account_report_auto_login_prepare", *values)

    @JvmStatic
    fun reportAutoLoginStart(vararg values: Any?) = send("account_report_auto_login_start", *values)

    @JvmStatic
    fun reportBindConflictCancel(vararg values: Any?) = send("account_report_bind_conflict_cancel", *values)

    @JvmStatic
    fun reportBindConflictConfirm(vararg values: Any?) = send("account_report_bind_conflict_confirm", *values)

    @JvmStatic
    fun reportBindConflictShow(vararg values: Any?) = send("account_report_bind_conflict_show", *values)

    @JvmStatic
    fun reportBindDialogChoice(vararg values: Any?) = send("account_report_bind_dialog_choice", *values)

    @JvmStatic
    fun reportBindDialogClick(vararg values: Any?) = send("account_report_bind_dialog_click", *values)

    @JvmStatic
    fun reportBindDialogShow(vararg values: Any?) = send("account_report_bind_dialog_show", *values)

    @JvmStatic
    fun reportBindLoginResult(vararg values: Any?) = send("account_report_bind_login_result", *values)

    @JvmStatic
    fun reportBindRequest(vararg values: Any?) = send("account_report_bind_request", *values)

    @JvmStatic
    fun reportBindResult(vararg values: Any?) = send("account_report_bind_result", *values)

    @JvmStatic
    fun reportBindResultByPlatform(vararg values: Any?) = send("account_report_bind_result_by_platform", *values)

    @JvmStatic
    fun reportButtonClick(vararg values: Any?) = send("account_report_button_click", *values)

    @JvmStatic
    fun reportChangeBindCancel(vararg values: Any?) = send("account_report_change_bind_cancel", *values)

    @JvmStatic
    fun reportChangeBindConfirm(vararg values: Any?) = send("account_report_change_bind_confirm", *values)

    @JvmStatic
    fun reportChangeBindShow(vararg values: Any?) = send("account_report_change_bind_show", *values)

    @JvmStatic
    fun reportCheckCodeFailure(vararg values: Any?) = send("account_report_check_code_failure", *values)

    @JvmStatic
    fun reportCheckCodeSuccess(vararg values: Any?) = send("account_report_check_code_success", *values)

    @JvmStatic
    fun reportCheckPasswordResult(vararg values: Any?) = send("account_report_check_password_result", *values)

    @JvmStatic
    fun reportCodeLoginError(vararg values: Any?) = send("account_report_code_login_error", *values)

    @JvmStatic
    fun reportCodeLoginRequest(vararg values: Any?) = send("account_report_code_login_request", *values)

    @JvmStatic
    fun reportCodeLoginResult(vararg values: Any?) = send("account_report_code_login_result", *values)

    @JvmStatic
    fun reportCodeLoginSuccess(vararg values: Any?) = send("account_report_code_login_success", *values)

    @JvmStatic
    fun reportError(vararg values: Any?) = send("account_report_error", *values)

    @JvmStatic
    fun reportErrorWithLogId(vararg values: Any?) = send("account_report_error_with_log_id", *values)

    @JvmStatic
    fun reportEvent(vararg values: Any?) = send("account_report_event", *values)

    @JvmStatic
    fun reportEventResult(vararg values: Any?) = send("account_report_event_result", *values)

    @JvmStatic
    fun reportGsdkError(vararg values: Any?) = send("account_report_gsdk_error", *values)

    @JvmStatic
    fun reportGuestBound(vararg values: Any?) = send("account_report_guest_bound", *values)

    @JvmStatic
    fun reportHasPassword(vararg values: Any?) = send("account_report_has_password", *values)

    @JvmStatic
    fun reportHistoryAccountMissing(vararg values: Any?) = send("account_report_history_account_missing", *values)

    @JvmStatic
    fun reportHomeLogin(vararg values: Any?) = send("account_report_home_login", *values)

    @JvmStatic
    fun reportItemClick(vararg values: Any?) = send("account_report_item_click", *values)

    @JvmStatic
    fun reportLogin(vararg values: Any?) = send("account_report_login", *values)

    @JvmStatic
    fun reportLoginEntry(vararg values: Any?) = send("account_report_login_entry", *values)

    @JvmStatic
    fun reportLoginError(vararg values: Any?) = send("account_report_login_error", *values)

    @JvmStatic
    fun reportLoginErrorWithLogId(vararg values: Any?) = send("account_report_login_error_with_log_id", *values)

    @JvmStatic
    fun reportLoginEvent(vararg values: Any?) = send("account_report_login_event", *values)

    @JvmStatic
    fun reportLoginFail(vararg values: Any?) = send("account_report_login_fail", *values)

    @JvmStatic
    fun reportLoginFailure(vararg values: Any?) = send("account_report_login_failure", *values)

    @JvmStatic
    fun reportLoginPanelShow(vararg values: Any?) = send("account_report_login_panel_show", *values)

    @JvmStatic
    fun reportLoginRequestFailed(vararg values: Any?) = send("account_report_login_request_failed", *values)

    @JvmStatic
    fun reportLoginResult(vararg values: Any?) = send("account_report_login_result", *values)

    @JvmStatic
    fun reportLoginSource(vararg values: Any?) = send("account_report_login_source", *values)

    @JvmStatic
    fun reportLoginStart(vararg values: Any?) = send("account_report_login_start", *values)

    @JvmStatic
    fun reportLoginSuccess(vararg values: Any?) = send("account_report_login_success", *values)

    @JvmStatic
    fun reportLogoutResult(vararg values: Any?) = send("account_report_logout_result", *values)

    @JvmStatic
    fun reportModifyResult(vararg values: Any?) = send("account_report_modify_result", *values)

    @JvmStatic
    fun reportModifySuccess(vararg values: Any?) = send("account_report_modify_success", *values)

    @JvmStatic
    fun reportNetworkError(vararg values: Any?) = send("account_report_network_error", *values)

    @JvmStatic
    fun reportPageLeave(vararg values: Any?) = send("account_report_page_leave", *values)

    @JvmStatic
    fun reportPageShow(vararg values: Any?) = send("account_report_page_show", *values)

    @JvmStatic
    fun reportPassportLoginError(vararg values: Any?) = send("account_report_passport_login_error", *values)

    @JvmStatic
    fun reportPasswordLoginError(vararg values: Any?) = send("account_report_password_login_error", *values)

    @JvmStatic
    fun reportPasswordLoginRequest(vararg values: Any?) = send("account_report_password_login_request", *values)

    @JvmStatic
    fun reportPasswordLoginResult(vararg values: Any?) = send("account_report_password_login_result", *values)

    @JvmStatic
    fun reportPasswordLoginSuccess(vararg values: Any?) = send("account_report_password_login_success", *values)

    @JvmStatic
    fun reportPasswordQuery(vararg values: Any?) = send("account_report_password_query", *values)

    @JvmStatic
    fun reportPhoneCodeFailed(vararg values: Any?) = send("account_report_phone_code_failed", *values)

    @JvmStatic
    fun reportPhoneCodeSent(vararg values: Any?) = send("account_report_phone_code_sent", *values)

    @JvmStatic
    fun reportPhoneLoginClick(vararg values: Any?) = send("account_report_phone_login_click", *values)

    @JvmStatic
    fun reportProtocolAgree(vararg values: Any?) = send("account_report_protocol_agree", *values)

    @JvmStatic
    fun reportProtocolPageShow(vararg values: Any?) = send("account_report_protocol_page_show", *values)

    @JvmStatic
    fun reportProtocolShow(vararg values: Any?) = send("account_report_protocol_show", *values)

    @JvmStatic
    fun reportQueryStart(vararg values: Any?) = send("account_report_query_start", *values)

    @JvmStatic
    fun reportReleaseGuestResult(vararg values: Any?) = send("account_report_release_guest_result", *values)

    @JvmStatic
    fun reportReleaseGuestStart(vararg values: Any?) = send("account_report_release_guest_start", *values)

    @JvmStatic
    fun reportRequestError(vararg values: Any?) = send("account_report_request_error", *values)

    @JvmStatic
    fun reportResetPasswordRequest(vararg values: Any?) = send("account_report_reset_password_request", *values)

    @JvmStatic
    fun reportSendCodeResult(vararg values: Any?) = send("account_report_send_code_result", *values)

    @JvmStatic
    fun reportSharkError(vararg values: Any?) = send("account_report_shark_error", *values)

    @JvmStatic
    fun reportStatus(vararg values: Any?) = send("account_report_status", *values)

    @JvmStatic
    fun reportUnbindAlertConfirm(vararg values: Any?) = send("account_report_unbind_alert_confirm", *values)

    @JvmStatic
    fun reportUnbindAlertShow(vararg values: Any?) = send("account_report_unbind_alert_show", *values)

    @JvmStatic
    fun reportUnbindRequest(vararg values: Any?) = send("account_report_unbind_request", *values)

    @JvmStatic
    fun reportUnbindResult(vararg values: Any?) = send("account_report_unbind_result", *values)

    @JvmStatic
    fun reportUnbindTipCancel(vararg values: Any?) = send("account_report_unbind_tip_cancel", *values)

    @JvmStatic
    fun reportUnbindTipConfirm(vararg values: Any?) = send("account_report_unbind_tip_confirm", *values)

    @JvmStatic
    fun reportUnbindTipShow(vararg values: Any?) = send("account_report_unbind_tip_show", *values)

    @JvmStatic
    fun reportVisitorLogin(vararg values: Any?) = send("account_report_visitor_login", *values)

    @JvmStatic
    fun reportVisitorLoginError(vararg values: Any?) = send("account_report_visitor_login_error", *values)

    @JvmStatic
    fun reportVisitorLoginSuccess(vararg values: Any?) = send("account_report_visitor_login_success", *values)

    @JvmStatic
    fun requestLoginResult(vararg values: Any?) = send("account_request_login_result", *values)

    @JvmStatic
    fun sendAuthLoginResult(vararg values: Any?) = send("account_send_auth_login_result", *values)

    @JvmStatic
    fun sendBindChoice(vararg values: Any?) = send("account_send_bind_choice", *values)

    @JvmStatic
    fun sendBindDialogShow(vararg values: Any?) = send("account_send_bind_dialog_show", *values)

    @JvmStatic
    fun sendBindResult(vararg values: Any?) = send("account_send_bind_result", *values)

    @JvmStatic
    fun sendCodeFail(vararg values: Any?) = send("account_send_code_fail", *values)

    @JvmStatic
    fun sendCodeRequest(vararg values: Any?) = send("account_send_code_request", *values)

    @JvmStatic
    fun sendCodeStart(vararg values: Any?) = send("account_send_code_start", *values)

    @JvmStatic
    fun sendCodeSuccess(vararg values: Any?) = send("account_send_code_success", *values)

    @JvmStatic
    fun sendLoginResult(vararg values: Any?) = send("account_send_login_result", *values)

    @JvmStatic
    fun sendPassportLoginFail(vararg values: Any?) = send("account_send_passport_login_fail", *values)

    @JvmStatic
    fun setAutoLogin(vararg values: Any?) = send("account_set_auto_login", *values)

    @JvmStatic
    fun signUpFail(vararg values: Any?) = send("account_sign_up_fail", *values)

    @JvmStatic
    fun signUpRequest(vararg values: Any?) = send("account_sign_up_request", *values)

    @JvmStatic
    fun signUpSuccess(vararg values: Any?) = send("account_sign_up_success", *values)
}
