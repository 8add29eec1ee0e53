/*
 * Static helpers that drive the account login screen. They start a platform login by user type and
 * publish the outcome to the activity's AccountViewModel, react to a visitor's bind status, and
 * start visitor login with or without a bind-tip dialog. They also send the no-UI international
 * login request. Results flow back through LiveData on the activity's view models or through an
 * ICallback. The login paths write the shared "is_auto_login" preference, true after a platform
 * login succeeds and false on failure. Loading indicators are shown before async work and
 * dismissed when a result or a dialog choice arrives, and only when the activity is alive and of
 * the expected type.
 */
package gsdk.impl.account.toutiao;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.internal.VisitorStatusInfo;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.TipsBindAccountDialog;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;

import java.util.HashMap;
import java.util.List;

public class LoginMainHelper {

    /**
     * Shows the loading dialog, reports the start, then asks the AuthServiceHolder service to log
     * in on the platform mapped from type, with source "history". Success, error and failure all
     * end with a UserInfoResponse set on the activity's AccountViewModel live event. Because the
     * callbacks cast activity to LoginActivity or FragmentActivity to fetch that view model,
     * callers must pass a LoginActivity.
     */
    public static void loginByUserType(Activity activity, int type, boolean needBindSdkUser) {
        if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
            ((LoginActivity) activity).showLoading();
        }
        LoginReporter.reportLoginStart(1, "", false);
        AuthServiceHolder.getInstance().login(activity, LoginPlatformUtil.getPlatformByUserType(type), new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoResponse data) {
                if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }
                AccountViewModel accountViewModel = ViewModelProviders.of((LoginActivity) activity).get(AccountViewModel.class);
                // LiveData.setValue must run on the main thread, so this callback has to be
                // delivered there; observers of the live event receive the full response.
                accountViewModel.getUserInfoLiveEvent().setValue(data);

                //登录成功更新自动登录标志位
                SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }

            @Override
            public void onError(UserInfoResponse data) {
                // Passing -1 as the uid makes onFailure attach no user data, so the view model
                // sees only the code and message.
                onFailure(data.code, data.message, -1);

                if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, long uid) {
                if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }
                UserInfoResponse data = new UserInfoResponse();
                data.code = errorCode;
                data.message = errorMsg;
                // A real uid is kept in a UserInfoData that holds only ttUserId; for example uid
                // 42 gives data.data.ttUserId == 42 with every other field left at its default.
                if (uid != -1) {
                    UserInfoData userInfo = new UserInfoData();
                    userInfo.ttUserId = uid;
                    data.data = userInfo;
                }
                AccountViewModel accountViewModel = ViewModelProviders.of((FragmentActivity) activity).get(AccountViewModel.class);
                accountViewModel.getUserInfoLiveEvent().setValue(data);

                //登录失败更新自动登录标志位
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
        }, "history", needBindSdkUser);
    }

    public static boolean isMultiCheckBox() {
        // Returns true only when the cloud value "gate_type" equals 6; the fetched value is cast
        // to int before the comparison.
        boolean is_multi = ((int) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("gate_type") == 6);
        Log.d("LoginMainHelper", "isMutiCheckBox: " + is_multi);
        return is_multi;
    }

    /**
     * Observes the LoginViewModel's visitor status with the activity as lifecycle owner, so
     * updates stop when the activity is destroyed. The call does nothing if the activity is
     * finishing, is not a LoginActivity, or has no view model or live data yet.
     */
    public static void observeVisitorStatus(Activity activity) {
        if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
            LoginActivity mActivity = (LoginActivity) activity;
            if (mActivity.getLoginViewModel() != null) {
                LiveData<Resource<VisitorStatusResponse>> liveData = mActivity.getLoginViewModel().getVisitorStatus();
                if (liveData != null) {
                    liveData.observe(mActivity, new Observer<Resource<VisitorStatusResponse>>() {
                        @Override
                        public void onChanged(Resource<VisitorStatusResponse> status) {
                            handleVisitorStatus(activity, status);
                        }
                    });
                }
            }
        }
    }

    /**
     * A null resource is ignored. Any status other than SUCCESS or ERROR passes through the switch
     * with no action.
     */
    private static void handleVisitorStatus(Activity activity, Resource<VisitorStatusResponse> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case SUCCESS:
                VisitorStatusResponse data = resource.data;
                // A missing body or a nonzero code is handled like a network failure: toast, log,
                // and auto-login cleared.
                if (data == null || data.code != 0) {
                    LoginLogger.d("gsdk_login", "visitorLoginResult -> error, message:%s", resource.message);
                    AccountErrorHelper.showNetworkErrorToast(activity);
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    break;
                }
                VisitorStatusInfo visitorStatusInfo = data.data;
                // A successful response with no data does nothing: no toast, no login, and the
                // preference is left unchanged.
                if (visitorStatusInfo != null) {
                    if (visitorStatusInfo.bindStatus)//已绑定 直接登录
                    {
                        // The flag is cleared before the bound platform login starts; that login
                        // sets it back to true only if it succeeds.
                        SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                        loginByUserType(activity, visitorStatusInfo.bindType, false);
                    } else//未绑定 复用 startVisitorLogin 的流程
                    {
                        // The unbound visitor goes through the same current-user load as
                        // startVisitorLogin, but its result goes to the LoginActivity's own
                        // handler.
                        if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
                            LoginActivity mActivity = (LoginActivity) activity;
                            // The observer is registered before loadCurrentUser starts, so the
                            // merged result reaches handleVisitorLoginResult. Earlier observers from
                            // this activity are removed first, so only one stays registered.
                            mActivity.getLoginViewModel().getMergedResult().removeObservers(mActivity);
                            mActivity.getLoginViewModel().getMergedResult().observe(mActivity, new Observer<Resource<UserInfoResponse>>() {
                                @Override
                                public void onChanged(Resource<UserInfoResponse> status) {
                                    mActivity.handleVisitorLoginResult(status);
                                }
                            });
                            // Must come after the observer is attached so that the merged result
                            // from this load is delivered.
                            mActivity.getLoginViewModel().loadCurrentUser(false);

                        }
                    }
                }
                break;

            case ERROR:
                LoginLogger.d("gsdk_login", "visitorLoginResult -> error, message:%s", resource.message);
                AccountErrorHelper.showNetworkErrorToast(activity);
                //登录失败更新自动登录标志位
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                break;
        }
    }

    public static void startVisitorLogin(FragmentActivity activity, AccountViewModel accountViewModel) {
        // Marks the login as a visitor login from "home" before any UI appears, so later reports
        // carry these values.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(1));
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("home");
        LoginReporter.reportVisitorLoginStart();
        // The "enable_visitor_login_alert" config flag (false when absent) chooses between asking
        // the user through the bind-tip dialog and loading the current user straight away.
        boolean showBindUIAfterSilentLogin = ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().rawConfig.optBoolean("enable_visitor_login_alert", false);
        if (showBindUIAfterSilentLogin) {
            showBindAccountTips((Activity) activity, accountViewModel);
        } else {
            // With a null view model only the start report and the config writes happen; no
            // loading is shown and no login starts.
            if (accountViewModel != null) {
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(1));

                if (activity != null && !activity.isFinishing() && activity instanceof IProgressDialog) {
                    IProgressDialog progressDialog = (IProgressDialog) activity;
                    progressDialog.showLoading();
                }

                if (accountViewModel != null)
                    accountViewModel.loadCurrentUser(false);
            }
        }
    }

    /**
     * Dismisses any loading first so the dialog is not covered. Both buttons report the time the
     * dialog was open: cancel reports result 0 and a cancel GSDKError, and login reports 1, shows
     * loading and starts the current-user load.
     */
    public static void showBindAccountTips(Activity activity, AccountViewModel accountViewModel) {

        if (activity != null && !activity.isFinishing() && activity instanceof IProgressDialog) {
            IProgressDialog progressDialog = (IProgressDialog) activity;
            progressDialog.dismissLoadingDialog();
        }
        // Captured before the dialog is created, so a tap 2500 ms after showing reports about
        // 2500.
        long start = System.currentTimeMillis();
        TipsBindAccountDialog.create(activity, new TipsBindAccountDialog.OnTipsClickListener() {
            @Override
            public void onCancel() {
                //点击取消按钮
                String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_visitor_login_cancel);
                // The cancel message comes from the app's string resources and is wrapped in the
                // account error service's cancel error, so the report carries a GSDKError rather
                // than plain text.
                GSDKError error = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getCancelError().createGSDKError(errorMsg);
                LoginReporter.reportBindTipsResult(0, System.currentTimeMillis() - start);
                LoginReporter.reportGsdkError(error);

                if (activity != null && activity instanceof IProgressDialog) {
                    IProgressDialog progressDialog = (IProgressDialog) activity;
                    progressDialog.dismissLoadingDialog();
                }
            }

            @Override
            public void onLogin() {
                //点击登录按钮
                LoginReporter.reportBindTipsResult(1, System.currentTimeMillis() - start);
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(1));

                if (activity != null && !activity.isFinishing() && activity instanceof IProgressDialog) {
                    IProgressDialog progressDialog = (IProgressDialog) activity;
                    progressDialog.showLoading();
                }

                if (accountViewModel != null)
                    accountViewModel.loadCurrentUser(false);
            }
        }).showLifecycleDialog();
    }

    /**
     * Posts user_type, login_id and ui_flag to the no-UI international login endpoint and answers
     * through callback asynchronously. On code 0 it merges the caller's userInfoData with the
     * server data, saves it and reports success. On a server error code it reports the error and
     * rewrites the codes before onFailed. An unsuccessful HTTP response or a transport failure
     * becomes a network-error response.
     */
    public static void requestLoginI18n(Platform platform, ICallback<UserInfoResponse> callback, UserInfoData userInfoData, String changeAccount) {

        AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit().create(AccountApi.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_type", LoginPlatformUtil.getUserType(platform));
        map.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        map.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
        Call<UserInfoResponse> call;

        // The privatization host setting selects which of the two AccountApi calls is built; both
        // receive the same map.
        if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
            call = accountApi.loginI18nNoUiPrivatization(true, map);
        } else {
            call = accountApi.loginI18nNoUi(true, map);
        }


        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, SsResponse<UserInfoResponse> response) {
                if (response != null && response.isSuccessful()) {
                    UserInfoResponse userInfoResponse = response.body();
                    // A successful HTTP response with an empty body ends here without calling the
                    // callback.
                    if (userInfoResponse == null) {
                        return;
                    }
                    if (userInfoResponse.code == 0) {
                        UserInfoData data = userInfoResponse.data;
                        // The merge runs before saving, so the stored record already combines the
                        // caller's userInfoData with the server's data.
                        TTAccountLoginManager.getInstance().mergeUserInfo(userInfoData, data);
                        new LoginRepository().saveUserInfo(data);
                        userInfoResponse.data = data;
                        LoginReporter.reportLoginSuccess(null, null, LoginPlatformUtil.getPlatformNameByUserType(data.userType), null);
                        if (callback != null) {
                            callback.onSuccess(userInfoResponse);
                        }
                    } else {
                        // The error is converted and reported with the raw server code, before the
                        // code is remapped below.
                        GSDKError gsdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);
                        LoginReporter.reportLoginFail(gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage(), null);
                        LoginReporter.reportLoginError(gsdkError, userInfoResponse.logId);
                        // The bind-phase report is skipped for user type 2. Its phase is
                        // "bsdk_fail" unless the code is a verify-code error.
                        if (2 != LoginPlatformUtil.getUserType(platform)) {
                            String phase = "bsdk_fail";
                            if (AccountErrorHelper.isVerifyCodeError(userInfoResponse.code)) {
                                phase = "bsdk_check_bind_visitor_success";
                            }
                            BindReporter.reportBindPhase(userInfoResponse.code, userInfoResponse.code + "", userInfoResponse.message, LoginPlatformUtil.getPlatformNameByUserType(LoginPlatformUtil.getUserType(platform)), phase);
                        }
                        if (callback != null) {
                            // The raw server code and message are copied into errorCode and
                            // errorMsg before code is overwritten with the mapped value. Callers
                            // therefore see both: for a server code N, errorCode is N and code is
                            // convertServerErrorCode(N).
                            userInfoResponse.errorCode = userInfoResponse.code;
                            userInfoResponse.code = ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code);
                            userInfoResponse.errorMsg = userInfoResponse.message;
                            callback.onFailed(userInfoResponse);
                        }
                    }
                } else {
                    // Only the log id is taken from the failed response's body; the callback gets
                    // a generic network-error response instead of the body.
                    String logId = response != null && response.body() != null ? response.body().logId : null;
                    UserInfoResponse userInfoResponse = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).getNetworkError().createUserInfoResponse();
                    GSDKError gsdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);
                    LoginReporter.reportLoginFail(gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage(), null);
                    LoginReporter.reportLoginError(gsdkError, logId);
                    if (callback != null) {
                        callback.onFailed(userInfoResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable throwable) {
                // The throwable and the request URL are kept on the response so the network-error
                // report can include them.
                UserInfoResponse userInfoResponse = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).getNetworkError().createUserInfoResponse(throwable, call.request().getUrl());
                GSDKError gsdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);
                LoginReporter.reportLoginFail(gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage(), null);
                LoginReporter.reportLoginNetworkError(gsdkError, userInfoResponse.throwable, userInfoResponse.requestUrl);
                if (callback != null) {
                    callback.onFailed(userInfoResponse);
                }
            }
        });
    }

    /**
     * Fills both the mapped code/message pair and the raw errorCode/errorMsg pair, the same layout
     * requestLoginI18n produces for server errors.
     */
    private static UserInfoResponse createUserInfoResponse(int c, int ec, String m, String em) {
        UserInfoResponse userInfoResponse = new UserInfoResponse();
        userInfoResponse.code = c;
        userInfoResponse.message = m;
        userInfoResponse.errorCode = ec;
        userInfoResponse.errorMsg = em;
        return userInfoResponse;
    }

    /**
     * Scans the response headers for the exact, case-sensitive name "x-tt-logid". If the header
     * appears more than once, the last value wins. Returns null for a null response, no headers,
     * or no match.
     */
    private static String getLogId(SsResponse response) {
        if (response == null) {
            return null;
        }
        String logid = null;
        List<Header> headerList = response.headers();
        if (headerList != null && headerList.size() > 0) {
            for (Header header : headerList) {
                if ("x-tt-logid".equals(header.getName())) {
                    logid = header.getValue();
                }
            }
        }
        return logid;
    }
}
