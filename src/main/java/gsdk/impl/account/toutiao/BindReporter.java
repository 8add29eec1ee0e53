package gsdk.impl.account.toutiao;

/**
 * Analytics events of binding accounts and of login timing, sent like AccountEventReporter's
 * ("account_bind_" and the method name in snake case).
 */
public final class BindReporter {
    private BindReporter() {
    }

    public static void logBindFail(Object... values) {
        AccountEventReporter.send("account_bind_log_bind_fail", values);
    }

    public static void logBindSuccess(Object... values) {
        AccountEventReporter.send("account_bind_log_bind_success", values);
    }

    public static void logUnbindFail(Object... values) {
        AccountEventReporter.send("account_bind_log_unbind_fail", values);
    }

    public static void logUnbindSuccess(Object... values) {
        AccountEventReporter.send("account_bind_log_unbind_success", values);
    }

    public static void reportBindFail(Object... values) {
        AccountEventReporter.send("account_bind_report_bind_fail", values);
    }

    public static void reportBindPhase(Object... values) {
        AccountEventReporter.send("account_bind_report_bind_phase", values);
    }

    public static void reportBindSuccess(Object... values) {
        AccountEventReporter.send("account_bind_report_bind_success", values);
    }

    public static void reportChangeSuccess(Object... values) {
        AccountEventReporter.send("account_bind_report_change_success", values);
    }

    public static void reportConnectFail(Object... values) {
        AccountEventReporter.send("account_bind_report_connect_fail", values);
    }

    public static void reportConnectSuccess(Object... values) {
        AccountEventReporter.send("account_bind_report_connect_success", values);
    }

    public static void reportCreateFail(Object... values) {
        AccountEventReporter.send("account_bind_report_create_fail", values);
    }

    public static void reportCreateSuccess(Object... values) {
        AccountEventReporter.send("account_bind_report_create_success", values);
    }

    public static void reportError(Object... values) {
        AccountEventReporter.send("account_bind_report_error", values);
    }

    public static void reportLoginDuration(Object... values) {
        AccountEventReporter.send("account_bind_report_login_duration", values);
    }

    public static void reportLoginError(Object... values) {
        AccountEventReporter.send("account_bind_report_login_error", values);
    }

    public static void reportLoginFail(Object... values) {
        AccountEventReporter.send("account_bind_report_login_fail", values);
    }

    public static void reportLoginSuccess(Object... values) {
        AccountEventReporter.send("account_bind_report_login_success", values);
    }

    public static void reportLoginTime(Object... values) {
        AccountEventReporter.send("account_bind_report_login_time", values);
    }

    public static void reportLogoutDeviceDuration(Object... values) {
        AccountEventReporter.send("account_bind_report_logout_device_duration", values);
    }

    public static void reportQueryFail(Object... values) {
        AccountEventReporter.send("account_bind_report_query_fail", values);
    }

    public static void reportQuerySuccess(Object... values) {
        AccountEventReporter.send("account_bind_report_query_success", values);
    }

    public static void reportReleaseGuestFail(Object... values) {
        AccountEventReporter.send("account_bind_report_release_guest_fail", values);
    }

    public static void reportReleaseGuestSuccess(Object... values) {
        AccountEventReporter.send("account_bind_report_release_guest_success", values);
    }

    public static void reportSuccessionCodeError(Object... values) {
        AccountEventReporter.send("account_bind_report_succession_code_error", values);
    }

    public static void reportUnbindFail(Object... values) {
        AccountEventReporter.send("account_bind_report_unbind_fail", values);
    }

    public static void reportUnbindSuccess(Object... values) {
        AccountEventReporter.send("account_bind_report_unbind_success", values);
    }

    public static void reportVisitorLoginDuration(Object... values) {
        AccountEventReporter.send("account_bind_report_visitor_login_duration", values);
    }

    public static void sendBindError(Object... values) {
        AccountEventReporter.send("account_bind_send_bind_error", values);
    }

    public static void sendBindErrorWithScene(Object... values) {
        AccountEventReporter.send("account_bind_send_bind_error_with_scene", values);
    }

    public static void sendBindRequestDuration(Object... values) {
        AccountEventReporter.send("account_bind_send_bind_request_duration", values);
    }

    public static void sendBindSuccess(Object... values) {
        AccountEventReporter.send("account_bind_send_bind_success", values);
    }

    public static void sendLoginFail(Object... values) {
        AccountEventReporter.send("account_bind_send_login_fail", values);
    }

    public static void sendLoginSuccess(Object... values) {
        AccountEventReporter.send("account_bind_send_login_success", values);
    }

}
