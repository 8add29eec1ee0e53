/*
 * Runs the account login screen: at creation it reads intent extras and a saved auto-login flag to
 * pick one path, either a history-account connect, a switch-account or history check, a direct
 * visitor or platform login without UI, or an auto login that falls back to the main or
 * switch-account page. Every path ends by writing a UserInfoResponse into the AccountViewModel's
 * user info live event, which handleLoginResponse observes. On success, or on code -102801, it
 * posts a LoginStatusEvent on EventBus and finishes; otherwise it routes errors to the bind-guest
 * page, a toast or finishWithResult. Visitor logins arrive first as Resource states in
 * handleVisitorLoginResult, which saves the user, sets preference flags and records timing before
 * forwarding a response to that same live event. The static fields are shared by every instance of
 * the activity.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.GAccountToast;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMainFragment;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMoreFragment;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.SwitchAccountFragment;
import com.bytedance.ttgame.sdk.module.account.login.utils.LoginPanelManager;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;
import com.bytedance.ttgame.sdk.module.ui.I18nBaseActivity;

import gsdk.impl.account.toutiao.ConnectLoginManager;
import gsdk.impl.account.toutiao.MultiVisitorManager;
import gsdk.impl.account.toutiao.UserInfoCallback;
import gsdk.impl.account.toutiao.LoginRepository;
import gsdk.impl.account.toutiao.AccountErrorHelper;
import gsdk.impl.account.toutiao.LoginMainHelper;
import gsdk.impl.account.toutiao.AccountViewModel;
import gsdk.impl.account.toutiao.AccountViewModelFactory;
import gsdk.impl.account.toutiao.LoginStateHelper;
import gsdk.impl.account.toutiao.PreferenceUtil;
import gsdk.impl.account.toutiao.AccountEventReporter;
import gsdk.impl.account.toutiao.BindReporter;
import gsdk.impl.account.toutiao.AuthServiceHolder;
import gsdk.impl.account.toutiao.TTAccountLoginManager;
import gsdk.impl.account.toutiao.LoginHelper;
import gsdk.impl.account.toutiao.LoginFacade;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends I18nBaseActivity {

    /**
     * Log tag passed to every LoginLogger call in this activity.
     */
    private static final String TAG = "gsdk_account_login_activity";
    /**
     * Read by handleLoginResponse as the bind_way argument for the bind-guest page; being public
     * and static, its value outlives any single activity instance.
     */
    public static int bindWay = 0;
    /**
     * navController and navGraph are set in onCreate only when the nav host fragment is found, and
     * navigateToStart needs both.
     */
    NavController navController;
    NavGraph navGraph;
    /**
     * Built through the custom factory in onCreate; the later ViewModelProviders.of(this) lookups
     * without a factory get this same instance, because the activity's ViewModelStore already
     * holds one for the class.
     */
    private AccountViewModel loginViewModel;
    /**
     * Passed to the view model factory and used to persist the visitor user after a successful
     * visitor login.
     */
    private LoginRepository userInfoHolder;
    private ViewModelProvider.Factory viewModelFactory, defaultViewModelFactory;
    /**
     * Obtained as a ViewModel, so it survives activity recreation; its started flag keeps a
     * recreated activity from launching a second no-UI login.
     */
    private LoginStateHelper loginStateHelper;

    public static boolean isLoginInProgress = false;

    /**
     * Static so the LOADING timestamp set by one callback is still available when the later
     * SUCCESS callback computes the login duration.
     */
    private static long visitorLoginStartTime = 0L;

    /**
     * No-UI and connect flows use a dialog theme with background dim disabled; onCreate calls this
     * before setContentView so the theme applies to the inflated layout.
     */
    private void applyDialogTheme() {
        if (isWithoutUi() || isConnectAccount()) {
            setTheme(R.style.Theme_BackgroundDimDisabledActivityDialogStyle);
        }
    }

    @Override
    protected Context changeContextLocale(Context context) {
        // Locale wrapping is delegated entirely to the main internal service.
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).changeContextLocale(context);
    }

    /**
     * 是否是账号绑定的方式
     */
    private boolean isConnectAccount() {
        // A null intent counts as not a connect flow.
        if (getIntent() != null) {
            return getIntent().getBooleanExtra("is_connect_account", false);
        }
        return false;
    }

    /**
     * 是否自动登录
     */
    private boolean isAutoLogin() {
        // Persisted flag, false by default; successful platform or visitor logins set it true, and
        // failed ones in this class set it false.
        return SpUtil.getSharedPreferences("is_auto_login", getApplicationContext(), false);
    }

    /**
     * 是否是创建访客
     */
    private boolean isCreateVisitor() {
        return getIntent().getBooleanExtra("is_create_visitor", false);
    }

    /**
     * 是否是切换历史授权登录
     */
    private boolean isSwitchAccount() {
        return getIntent().getBooleanExtra("is_switch", false);
    }

    /**
     * 直接拉起登录
     */
    private boolean isWithoutUi() {
        // Both parts must hold: the flag is true and a without_ui_type is present; for example
        // is_without_ui true with no type gives false, so onCreate falls through to the auto-login
        // branch.
        return getIntent().getBooleanExtra("is_without_ui", false)
                && -1 != getIntent().getIntExtra("without_ui_type", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the auth service throws while handling the result, the failure is turned into a
        // client-error response and pushed into the live event, so handleLoginResponse treats it
        // like any other failed login.
        try {
            AuthServiceHolder.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception exception) {
            // Auto login is cleared so the next launch does not retry a login that just failed.
            SpUtil.setSharedPreferences(
                    "is_auto_login",
                    false,
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            UserInfoResponse userInfoResponse = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class)
                    .getClientError().createUserInfoResponse(exception.getMessage());
            AccountEventReporter.reportAuthError(
                    ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(
                            userInfoResponse));
            ViewModelProviders.of(this).get(AccountViewModel.class)
                    .getUserInfoLiveEvent()
                    .setValue(userInfoResponse);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise the dialog style would not affect the inflated
        // layout.
        applyDialogTheme();
        setContentView(R.layout.gsdk_account_activity_login);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Preferences and the auth service are initialised before any login path below can use
        // them; onDestroy releases the auth service.
        PreferenceUtil.setContext(getApplicationContext());
        AuthServiceHolder.getInstance().init(getApplicationContext());
        userInfoHolder = new LoginRepository();
        viewModelFactory = new AccountViewModelFactory(userInfoHolder);
        loginViewModel = ViewModelProviders.of(this, viewModelFactory).get(AccountViewModel.class);
        // If the host fragment is missing, no login path starts and only the live-event observer
        // at the end is registered.
        NavHostFragment navHostFragment = (NavHostFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.my_nav_host_fragment);
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
            // The graph is inflated but not yet set; navigateToStart later picks its start
            // destination and installs it.
            navGraph = navController.getNavInflater().inflate(R.navigation.nav_not_login_graph);
            // Branch priority is connect, then switch, then no-UI, then auto login or history
            // check; the first matching extra wins.
            if (isConnectAccount()) {// 绑定
                int connectAuthType = -1;
                if (getIntent() != null) {
                    // Absent extra gives -1, which is passed unchanged to the connect manager.
                    connectAuthType = getIntent().getIntExtra("connect_auth_type", -1);
                    ConnectLoginManager connectLoginManager = new ConnectLoginManager();
                    connectLoginManager.loginByHistoryAccount(this, connectAuthType);
                }
            } else if (isSwitchAccount()) {// 切换历史账号登录
                startSwitchAccount();
            } else if (isWithoutUi()) {// 直接登录
                int withoutUiType = getIntent().getIntExtra("without_ui_type", -1);
                loginStateHelper = ViewModelProviders.of(this).get(LoginStateHelper.class);
                // On recreation the started flag is already true, so the login is not sent again.
                if (!loginStateHelper.isLoginStarted()) {
                    // Type 1 is the visitor login; any other type is mapped to a platform, and a
                    // type with no platform ends in the -105999 error from loginWithPlatform.
                    if (withoutUiType == 1) {
                        boolean isCreateVisitor = isCreateVisitor();
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                                .setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(1));
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                                .setIsCreateVisitor(isCreateVisitor);
                        // The observer is attached before loadCurrentUser so the merged result's
                        // states reach handleVisitorLoginResult.
                        loginViewModel.getMergedResult().observe(this, this::handleVisitorLoginResult);
                        loginViewModel.loadCurrentUser(isCreateVisitor);
                        loginStateHelper.setLoginStarted(true);
                        LoginLogger.d(TAG,
                                "onCreate -> start visitor login, isCreateVisitor:%b", isCreateVisitor);
                    } else if (isConnectAccount()) {
                        if (getIntent() != null) {
                            int connectAuthType = getIntent().getIntExtra("connect_auth_type", -1);
                            ConnectLoginManager connectLoginManager = new ConnectLoginManager();
                            connectLoginManager.loginByHistoryAccount(this, connectAuthType);
                            loginStateHelper.setLoginStarted(true);
                        }
                    } else {// 平台登录
                        loginWithPlatform(LoginPlatformUtil.getPlatformByUserType(withoutUiType));
                        loginStateHelper.setLoginStarted(true);
                    }
                } else if (withoutUiType == 1) {
                    loginViewModel.getMergedResult().observe(this, this::handleVisitorLoginResult);
                }
            } else {// 自动登录
                // Neither flag is an intent extra here; the stored preference decides between
                // silent login and the history-account check.
                if (isAutoLogin()) {
                    this.autoLogin();
                } else {
                    checkSwitchAccountList();
                }
            }
        }
        // Registered for every path, so all results written to the live event end up in
        // handleLoginResponse.
        loginViewModel.getUserInfoLiveEvent()
                .observe(this, this::handleLoginResponse);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the init call in onCreate.
        AuthServiceHolder.getInstance().release();
    }

    @Override
    protected String provideScreenOrientation() {
        // Falls back to an empty string when the SDK config is absent.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation;
        }
        return "";
    }

    /**
     * 授权登录
     */
    private void loginWithPlatform(Platform platform) {
        // A null platform, for example an unmapped without_ui_type, becomes a -105999 response
        // instead of starting an auth request.
        if (null == platform) {
            UserInfoResponse userInfoResponse = UserInfoResponse.newUserInfoResponse(-105999, "user type error");
            ViewModelProviders.of(this).get(AccountViewModel.class)
                    .getUserInfoLiveEvent().setValue(userInfoResponse);
            return;
        }
        AccountEventReporter.reportLoginStart(0, "", false);
        AuthServiceHolder.getInstance().login(
                this,
                platform,
                new UserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfoResponse userInfoResponse) {
                        // The response is published before the flags are written; success enables
                        // auto login and marks the entrance as non-guest.
                        ViewModelProviders.of(LoginActivity.this).get(AccountViewModel.class)
                                .getUserInfoLiveEvent().setValue(userInfoResponse);
                        SpUtil.setSharedPreferences(
                                "is_auto_login",
                                true,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                        SpUtil.setSharedPreferences(
                                "is_guest_entrance",
                                false,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    }

                    @Override
                    public void onError(UserInfoResponse userInfoResponse) {
                        ViewModelProviders.of(LoginActivity.this).get(AccountViewModel.class)
                                .getUserInfoLiveEvent().setValue(userInfoResponse);
                        // A failed platform login disables auto login so the next launch does not
                        // retry silently.
                        SpUtil.setSharedPreferences(
                                "is_auto_login",
                                false,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    }
                },
                null,
                false);
    }

    private void navigateToBindGuest(long ttUserId, int bindWay) {
        // Navigation failures are caught and printed, so the current page stays as it is.
        try {
            NavController navController =
                    Navigation.findNavController(findViewById(R.id.my_nav_host_fragment));
            Bundle bundle = new Bundle();
            bundle.putLong("tt_user_id", ttUserId);
            bundle.putInt("bind_way", bindWay);
            navController.navigate(R.id.bind_guest, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fragment每次导航到开始页面
     */
    private void navigateToStart(int fragmentId) {
        // The main page is replaced by its multi-check-box variant when LoginMainHelper requests
        // it; any other id becomes the start destination unchanged.
        if (fragmentId == R.id.main && LoginMainHelper.isMultiCheckBox()) {
            navGraph.setStartDestination(R.id.main_muti_check_box);
        } else {
            navGraph.setStartDestination(fragmentId);
        }
        // Re-setting the graph with the new start destination makes that page the root, and the
        // loading dialog from autoLogin is dismissed afterwards.
        navController.setGraph(navGraph);
        dismissLoadingDialog();
    }

    private void autoLogin() {
        // The loading dialog stays up until handleLoginResponse or navigateToStart dismisses it.
        showLoading();
        LoginFacade.INSTANCE.loginAuto(new ICallback<UserInfoResponse>() {
            @Override
            public void onFailed(UserInfoResponse data) {
                handleError(data);
            }

            @Override
            public void onSuccess(UserInfoResponse data) {
                handleSuccess(data);
            }

            public void handleError(UserInfoResponse data) {
                // Code -105030 goes to the main login page, and any other failure code goes to the
                // switch-account page; for example -105030 runs scheduleMainPage.
                if (ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(data)
                        .getCode() != -105030) {   // 直接登录失败
                    scheduleSwitchAccountPage();
                } else {
                    scheduleMainPage();
                }
                // Published after the page is scheduled, so handleLoginResponse also clears user
                // info and shows the error toast.
                ViewModelProviders.of(LoginActivity.this).get(AccountViewModel.class)
                        .getUserInfoLiveEvent()
                        .setValue(data);
            }

            public void handleSuccess(UserInfoResponse data) {
                ViewModelProviders.of(LoginActivity.this).get(AccountViewModel.class)
                        .getUserInfoLiveEvent()
                        .setValue(data);
            }
        }, false);
    }


    private void scheduleMainPage() {
        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        // The delay is the secure service's emulator judgment wait, or 0 when that service is
        // absent; new Handler() binds to the calling thread's looper.
        long handleDelay = null == secureService ? 0 : secureService.emulatorJudgmentWaitTime();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainPage();
            }
        }, handleDelay);
    }

    private void scheduleSwitchAccountPage() {
        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        // Same delay rule as scheduleMainPage.
        long handleDelay = null == secureService ? 0 : secureService.emulatorJudgmentWaitTime();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSwitchAccountPage();
            }
        }, handleDelay);

    }

    /**
     * 开始切换账号界面
     */
    private void startSwitchAccount() {
        LoginLogger.d(TAG, "LoginActivity -> start switch account");
        checkSwitchAccountList();
    }

    private void checkSwitchAccountList() {
        // A non-empty history opens the switch-account page; a null or empty list, or a failed
        // fetch, opens the main page; both outcomes clear the is-logining flag.
        LoginHelper.INSTANCE.fetchHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(List<UserInfoData> data) {
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                if (data != null && !data.isEmpty()) {
                    scheduleSwitchAccountPage();
                } else {
                    scheduleMainPage();
                }
            }

            @Override
            public void onFailed(List<UserInfoData> data) {
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                // don't show error toast
                scheduleMainPage();
            }
        });
    }


    private int getLoginType() {
        // The no-UI check comes first, so an intent flagged both no-UI and switch reports 6, even
        // though onCreate ran the switch path for it; switch alone gives 2, everything else 1.
        if (isWithoutUi()) {
            return 6;
        }
        return isSwitchAccount() ? 2 : 1;
    }

    /**
     * 展示切换账号的页面
     */
    private void showSwitchAccountPage() {
        // Used when history accounts exist or auto login fails with a code other than -105030.
        navigateToStart(R.id.switch_account);
    }

    /**
     * 显示平台登录的我页面
     */
    private void showMainPage() {
        navigateToStart(R.id.main);
    }

    private void finishWithResult(UserInfoResponse status) {
        // A null status returns without posting an event or finishing.
        if (status == null) {
            LoginLogger.w(TAG, "withoutUIHandler -> status is null");
            return;
        }
        reportWithoutUiError(status);
        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
        // For code -1007 the user type and id come from the response itself; any other code uses
        // whatever user the login manager currently holds.
        if (status.code == -1007
                && status.data != null) {
            UserInfoData userInfoData = status.data;
            TTUserInfo userInfo = new TTUserInfo();
            userInfo.setUserType(userInfoData.userType);
            userInfo.setUserId(userInfoData.userId);
            ttUserInfoResult.data = userInfo;
        } else {
            ttUserInfoResult.data = TTAccountLoginManager.getInstance().getUserInfo();
        }
        ttUserInfoResult.gsdkError =
                ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(status);
        // The error is always converted from the response, so callers see the failure code
        // together with any user data.
        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, getLoginType());
        EventBus.getDefault().post(loginStatusEvent);
        this.finish();
    }

    private void reportWithoutUiError(UserInfoResponse status) {
        int withoutUIType = getIntent().getIntExtra("without_ui_type", -1);
        // Only visitor no-UI logins (type 1) report here; -1 and other types send nothing.
        if (withoutUIType == -1) {
            return;
        }
        if (withoutUIType == 1) {
            GSDKError gsdkError =
                    ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(status);
            AccountEventReporter.reportVisitorLogin();
            AccountEventReporter.reportLoginError(gsdkError, status.throwable, status.requestUrl);
        }
    }

    private void handleLoginResponse(UserInfoResponse status) {
        // The loading dialog and the is-logining flag are cleared before the null check, so even a
        // null response ends the loading state.
        dismissLoadingDialog();
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
        if (status == null) {
            return;
        }
        // Success needs code 0 and user data; the user is stored in the login manager before the
        // event is built from it.
        if (status.code == 0 && status.data != null) {
            UserInfoData userInfoData = status.data;
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
            TTAccountLoginManager.getInstance().setUserInfo(
                    TTAccountLoginManager.getInstance().toTTUserInfo(userInfoData));
            TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
            ttUserInfoResult.data = TTAccountLoginManager.getInstance().getUserInfo();
            ttUserInfoResult.gsdkError = new GSDKError(status.code, status.message);
            LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, getLoginType());
            EventBus.getDefault().post(loginStatusEvent);
            finish();
            return;
        }
        // Verify-code errors open the bind-guest page for the returned user and keep the activity
        // open; without user data nothing further happens.
        if (AccountErrorHelper.isVerifyCodeError(status.code)) {
            if (status.data != null) {
                navigateToBindGuest(status.data.ttUserId, bindWay);
            }
        } else if (status.code == -102801) {
            TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
            ttUserInfoResult.gsdkError = new GSDKError(status.code, status.message);
            LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, getLoginType());
            EventBus.getDefault().post(loginStatusEvent);
            finish();
        } else {
            // Every other failure clears the stored user; no-UI flows finish with a result event,
            // UI flows stay open and show the message.
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
            TTAccountLoginManager.getInstance().setUserInfo(null);
            if (isWithoutUi()) {
                finishWithResult(status);
            } else {
                GAccountToast.newBuilder(this, status.message);
            }
        }
    }

    public AccountViewModel getLoginViewModel() {
        return loginViewModel;
    }

    /**
     * Reads the static start time before the switch, so a SUCCESS callback uses the timestamp from
     * the earlier LOADING callback; for example LOADING at 1000 ms and SUCCESS at 1450 ms report a
     * duration of 450.
     */
    public void handleVisitorLoginResult(Resource<UserInfoResponse> result) {
        // This time is taken when the request was sent, not when the result arrives.
        long visitorLoginRequestTime = visitorLoginStartTime;
        if (result == null) {
            return;
        }

        UserInfoResponse status = result.data;
        switch (result.status) {
            case LOADING:
                // The request has just been sent (this start also serves LoginMainHelper's login).
                visitorLoginStartTime = System.currentTimeMillis();
                break;
            case SUCCESS:
                // A SUCCESS state without a successful payload disables auto login and breaks out;
                // the payload is still forwarded below.
                if (status == null || !status.isSuccess()) {
                    SpUtil.setSharedPreferences("is_auto_login", false, this);
                    if (status != null) {
                        BindReporter.reportError(status.code, status.message, "login_error");
                        LoginLogger.d(TAG, "visitorLoginResult -> fail, code:%d, message:%s", status.code, status.message);
                    }
                    break;
                }

                long visitorLoginSdkRequestCompleteTime = System.currentTimeMillis();
                UserInfoData userInfoData = status.data;
                if (userInfoData != null) {
                    // Marks the stored user as a visitor login before it is saved.
                    userInfoData.loginWay = 1;
                }

                LoginLogger.d(TAG, "visitorLoginResult -> success, isCreateVisitor:%b, userInfoData:%s",
                        isCreateVisitor(), userInfoData);
                if (isCreateVisitor()) {
                    // When a new visitor is being created, the old one is deleted first and the
                    // new user is saved in the callback, whatever the result of the deletion.
                    MultiVisitorManager.deleteOldVisitor(new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isSuccess) {
                            userInfoHolder.saveUserInfo(userInfoData);
                            return null;
                        }
                    });
                } else {
                    userInfoHolder.saveUserInfo(userInfoData);
                }

                MultiVisitorManager.setLastLoginVisitorClientUuidFromUser(status.data);
                SpUtil.setSharedPreferences("is_auto_login", true, this);
                if (status.data != null) {
                    AccountConstants.AuthConfig.multiBindStatus = status.data.multiBindStatus;
                    // Multi-bind status and the visitor report need user data, so both are skipped
                    // when it is null.
                    AccountEventReporter.reportVisitorLogin();
                }
                SpUtil.setSharedPreferences("is_guest_entrance", true, this);
                if (status.data != null) {
                    BindReporter.reportLoginDuration(status.data.userId,
                            visitorLoginSdkRequestCompleteTime - visitorLoginRequestTime);
                }
                break;
            case ERROR:
                LoginLogger.w(TAG, "visitorLoginResult -> error, message:%s", result.message);
                // No-UI flows get no network toast; either way auto login is cleared and the
                // activity finishes.
                if (!isWithoutUi()) {
                    AccountErrorHelper.showNetworkErrorToast(this);
                }
                SpUtil.setSharedPreferences("is_auto_login", false, this);
                this.finish();
                break;
            default:
                break;
        }

        // Every state except LOADING is forwarded; a missing payload is replaced by a
        // network-error response built from the throwable and request URL.
        if (Resource.Status.LOADING != result.status) {
            if (status == null) {
                status = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).getNetworkError()
                        .createUserInfoResponse(result.throwable, result.requestUrl);
            }
            ViewModelProviders.of(this).get(AccountViewModel.class)
                    .getUserInfoLiveEvent().setValue(status);
        }
    }

    public boolean isDismissible() {
        return false;
    }

    /**
     * @return 登录面板不可关闭时返回 true，拦截返回事件
     */
    public boolean interceptBackPress() {
        NavHostFragment navHostFragment = (NavHostFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.my_nav_host_fragment);
        List<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments(); // 获取当前展示的fragment列表
        if (fragments != null && !fragments.isEmpty()
                && navHostFragment.getChildFragmentManager().getBackStackEntryCount() == 0) { // 判断fragment栈中的fragment数量
            Fragment top = fragments.get(0);
            if (top != null) {
                if (top instanceof LoginMainFragment
                        || top instanceof LoginMoreFragment
                        || top instanceof SwitchAccountFragment) {

                    // Returning true consumes the back press while LoginPanelManager forbids
                    // closing the panel.
                    if (!LoginPanelManager.isCanBeClosed()) {
                        return true;
                    }

                    // When the panel may close, a -102801 response is published so
                    // handleLoginResponse posts the closure event and finishes; false lets normal
                    // back handling continue.
                    UserInfoResponse response = new UserInfoResponse();
                    response.code = -102801;
                    ViewModelProviders.of(this).
                            get(AccountViewModel.class).getUserInfoLiveEvent().setValue(response);
                    return false;
                }
            }
        }

        return false;
    }
}
