/*
 * Binds a third-party platform account to the first stored history account. It looks up the
 * history accounts, authorizes the platform chosen by userType, and on success sends a
 * bind-connect request carrying the stored account's identifiers. Outcomes of the lookup, the
 * authorization and the bind request are posted to EventBus as a LoginStatusEvent with the same
 * type, and the calling activity is then closed. The host therefore learns the result from the
 * bus, not from a callback. A successful bind replaces the current user in the login manager and
 * in both local stores, and clears "is_guest_entrance".
 */
package gsdk.impl.account.toutiao;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ConnectApi;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConnectLoginManager {

    /**
     * Key under which the platform user type is sent in the bind request parameters.
     */
    public static final String CONNECT_TYPE_KEY = "connect_type";

    /**
     * Skips a null activity or one already finishing, so finish is not requested twice.
     */
    void finishActivity(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * userType picks both the platform to authorize and the connect_type parameter. startTimeMs is
     * the reference for the duration reported on a successful bind.
     */
    public void loginByHistoryAccount(final Activity activity, final int userType) {
        final long startTimeMs = System.currentTimeMillis();

        final Platform platform = LoginPlatformUtil.getPlatformByUserType(userType);
        ITTAccountService accountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        if (accountService == null) {
            return;
        }
        accountService.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                handleHistoryAccounts(data);
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> data) {
                handleHistoryAccountsError(data);
            }

            private void handleHistoryAccounts(@Nullable List<UserInfoData> data) {
                // Only the first history account is used as the account to bind to.
                if (data != null && data.size() > 0) {
                    final UserInfoData historyAccount = data.get(0);

                    // Runs after platform authorization; loginResponse is the authorization reply,
                    // whose ttUserId is later copied onto the bound account.
                    UserInfoCallback.SimpleUserInfoCallback callback = new UserInfoCallback.SimpleUserInfoCallback() {
                        @Override
                        public void onSuccess(final UserInfoResponse loginResponse) {
                            IRetrofitService service = ModuleManager.INSTANCE.getService(IRetrofitService.class);
                            // The bind request goes through the account Retrofit instance from the
                            // shared service and runs asynchronously via enqueue.
                            ConnectApi connectApi = service.createAccountBsdkRetrofit().create(ConnectApi.class);
                            connectApi.bindConnect(true, buildReportParams(userType, historyAccount)).enqueue(new Callback<UserInfoResponse>() {
                                @Override
                                public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                                    // error
                                    GSDKError error = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class)
                                            .getNetworkError()
                                            .createGSDKError(t);
                                    // Transport failures become a GSDKError from the network-error
                                    // factory and are posted as an empty result.
                                    onLoginError(activity, error);
                                }

                                @Override
                                public void onResponse(Call<UserInfoResponse> call, SsResponse<UserInfoResponse> response) {
                                    // Needs an HTTP success and a body; the body's own isSuccess
                                    // then decides between a bind success and a server rejection.
                                    if (response != null && response.body() != null && response.isSuccessful()) {

                                        UserInfoData accountInfo = response.body().data;


                                        if (response.body().isSuccess()) {
                                            // Clears "is_guest_entrance", the flag the auto and
                                            // visitor login paths set to true.
                                            SpUtil.setSharedPreferences("is_guest_entrance", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                            // success
                                            if (accountInfo != null && loginResponse != null && loginResponse.data != null) {
                                                // The ttUserId from the authorization reply is kept
                                                // on the saved account, but only when both replies
                                                // carry user data.
                                                accountInfo.ttUserId = loginResponse.data.ttUserId;
                                            }
                                            TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(accountInfo));
                                            new LoginRepository().saveUserInfo(accountInfo);
                                            new UserInfoResultHelper().saveUserInfo(accountInfo);

                                            GSDKError error = new GSDKError(response.body().code, response.body().message);
                                            TTUserInfoResult result = new UserInfoResultHelper().buildSuccessResult(error);
                                            // The same event type is used for the success event
                                            // and for every error event this class posts.
                                            LoginStatusEvent event = new LoginStatusEvent(result, 8);
                                            EventBus.getDefault().post(event);
                                            finishActivity(activity);


                                            if (accountInfo != null) {
                                                // The elapsed time covers the whole flow. For
                                                // example, a start at 2000 ms and a bind at 2600 ms
                                                // report 600.
                                                long accountIntervalMs = System.currentTimeMillis();
                                                BindReporter.reportConnectSuccess(historyAccount.userId, accountInfo.userId, userType, accountIntervalMs - startTimeMs);
                                            }
                                        } else {
                                            // On a server rejection the failure report names both
                                            // the stored id and the returned id, and is sent only
                                            // when the reply carries user data.
                                            onLoginResponseError(activity, response.body());
                                            if (accountInfo != null) {
                                                BindReporter.reportConnectFail(historyAccount.userId, accountInfo.userId, response.body().code, response.body().message, userType);
                                            }
                                        }
                                    } else {
                                        onLoginResponseError(activity, response.body());
                                        if (response != null) {
                                            // For an HTTP-level failure, the report uses the HTTP
                                            // status code and 0 as the new user id.
                                            BindReporter.reportConnectFail(historyAccount.userId, 0L, response.code(), response.toString(), userType);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(UserInfoResponse response) {
                            // Authorization failures are converted by the account-specific error
                            // service rather than the network-error factory.
                            GSDKError error = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(response);
                            onLoginError(activity, error);
                        }
                    };
                    // Starts platform authorization; the callback above continues the flow.
                    AuthServiceHolder.getInstance().authorize(activity, platform, callback, null, false);
                }
            }

            private void handleHistoryAccountsError(@Nullable List<UserInfoData> data) {
                // Same fixed error as the auto-login path; the list is ignored and 0 stands for
                // both user ids in the report.
                GSDKError error = new GSDKError(-105030, "gethistory account error", -16001, "gethistory account error");
                onLoginError(activity, error);

                BindReporter.reportConnectFail(0L, 0L, -16001, "gethistory account error", userType);
            }
        });
    }

    /**
     * connect_type is always present, while user_id and user_type appear only with a history
     * account. For example, userType 5 and an account with id 42 of type 1 give {connect_type=5,
     * user_id=42, user_type=1}.
     */
    private HashMap<String, Long> buildReportParams(int userType, UserInfoData historyAccount) {
        HashMap<String, Long> map = new HashMap<>();
        map.put(CONNECT_TYPE_KEY, (long) userType);
        if (historyAccount != null) {
            map.put("user_id", historyAccount.userId);
            map.put("user_type", (long) historyAccount.userType);
        }
        return map;
    }

    /**
     * Failure with no usable reply: posts an empty result built from error, then closes the
     * activity.
     */
    private void onLoginError(Activity activity, GSDKError error) {
        TTUserInfoResult result = new UserInfoResultHelper().buildEmptyResult(error);
        LoginStatusEvent event = new LoginStatusEvent(result, 8);
        EventBus.getDefault().post(event);
        finishActivity(activity);
    }

    /**
     * Server rejection: the mapped code and message sit alongside the raw ones, and are posted
     * through buildSuccessResult.
     */
    private void onLoginResponseError(Activity activity, UserInfoResponse response) {
        // Stays null when response is null, so the posted result then carries a null error.
        GSDKError error = null;
        if (response != null) {
            error = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(response.code), response.message, response.code, response.message);
        }
        TTUserInfoResult result = new UserInfoResultHelper().buildSuccessResult(error);
        LoginStatusEvent event = new LoginStatusEvent(result, 8);
        EventBus.getDefault().post(event);
        finishActivity(activity);
    }
}
