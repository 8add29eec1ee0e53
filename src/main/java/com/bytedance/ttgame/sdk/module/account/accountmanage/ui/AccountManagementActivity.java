/*
 * Runs the account bind, unbind and forced-rebind flows for the most recent stored account. It
 * uses a navigation graph of screens, or, when the intent carries is_without_ui, works straight
 * from intent extras with no screen. onCreate waits for the history-account LiveData, takes its
 * first entry, checks whether that account may bind, and then picks a flow from the
 * is_in_bind_process and is_in_rebind_process flags. Most flows start a request on
 * AccountManagementViewModel, watch its Resource LiveData, save the returned user on success and
 * post a UserInfoResponse into the bind, unbind or rebind response LiveData. Observers registered
 * in onCreate turn each response into a LoginStatusEvent on EventBus and finish the activity,
 * while the currentUserInfo field is shared by all flows.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CheckCodeCallback;
import com.bytedance.sdk.account.impl.MobileApiImpl;
import com.bytedance.sdk.account.utils.PassportToastUtils;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.GAccountToast;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.EmailCheckCodeResult;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.ui.I18nBaseActivity;

import gsdk.impl.account.toutiao.EmailLoginManager;
import gsdk.impl.account.toutiao.MultiVisitorManager;
import gsdk.impl.account.toutiao.PhoneLoginManager;
import gsdk.impl.account.toutiao.UserInfoCallback;
import gsdk.impl.account.toutiao.LoginRepository;
import gsdk.impl.account.toutiao.AccountErrorHelper;
import gsdk.impl.account.toutiao.AccountEventReporter;
import gsdk.impl.account.toutiao.I18nErrorCodeManager;
import gsdk.impl.account.toutiao.BindReporter;
import gsdk.impl.account.toutiao.AuthServiceHolder;
import gsdk.impl.account.toutiao.TTAccountLoginManager;
import gsdk.impl.account.toutiao.AuthSwitchHelper;
import gsdk.impl.account.toutiao.ArgKeys;
import gsdk.impl.account.toutiao.AccountManagementViewModel;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity for account management. AuthServiceHolder is set up in onCreate and released
 * in onDestroy, and onActivityResult forwards every result to it so third-party authorization
 * started from here can complete.
 */
public class AccountManagementActivity extends I18nBaseActivity {

    /**
     * Tag passed to LoginLogger for the back-press and unbind-start debug lines.
     */
    private static final String logTag = "gsdk_account_management_activity";

    /**
     * Set in onCreate before any flow can run. It is the same instance that
     * ViewModelProviders.of(this) returns elsewhere in this activity, so values posted through
     * either reference reach the same observers.
     */
    private AccountManagementViewModel accountViewModel;

    /**
     * Holds the first history account once the history LiveData delivers a non-empty list. After a
     * successful bind, unbind or rebind it is replaced with the server's user. fillTtUserId and
     * the unbind result handler read it.
     */
    public UserInfoData currentUserInfo = null;

    /**
     * Registered enabled in onCreate with this activity as lifecycle owner, so every system back
     * press goes to onBackRequested instead of the default finish.
     */
    private OnBackPressedCallback backPressedCallback;

    private static final String successValue = "success";

    /**
     * A userType equal to this value makes isOnlyDefaultConnect return false whatever the connect
     * list holds.
     */
    private static final int userTypeLimit = 99;

    /**
     * Returns true when the account has no usable connect list, or when every connect has
     * user_type 1 and userType is not 99. Examples: connect user_types [1, 1] with userType 3 give
     * true, [1, 5] give false, and userType 99 gives false. A null account or an empty or null
     * list skips the whole check and returns true.
     */
    private boolean isOnlyDefaultConnect(UserInfoData userInfoData) {
        if (userInfoData != null && userInfoData.connect_infos != null && !userInfoData.connect_infos.isEmpty()) {
            // The userType check sits inside the non-empty branch, so a userType 99 account with
            // no connects still counts as default-only.
            if (userInfoData.userType == userTypeLimit) {
                return false;
            }
            for (int i = 0; i < userInfoData.connect_infos.size(); i++) {
                if (userInfoData.connect_infos.get(i).user_type != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any connect has a user_type other than 1. It is the opposite of the
     * loop in isOnlyDefaultConnect without the userType 99 rule, and it gives false for a null
     * account or an empty list.
     */
    private boolean hasNonDefaultConnect(UserInfoData userInfoData) {
        if (userInfoData != null && userInfoData.connect_infos != null && !userInfoData.connect_infos.isEmpty()) {
            for (int i = 0; i < userInfoData.connect_infos.size(); i++) {
                if (userInfoData.connect_infos.get(i).user_type != 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ensure the Locale is effective in the bind UI.
     */
    @Override
    protected Context changeContextLocale(Context context) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).changeContextLocale(context);
    }

    /**
     * Forwards activity results to the third-party auth service.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AuthServiceHolder.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the screen, starts the auth holder, then registers one observer on the history
     * accounts and three on the response LiveData. LiveData delivers only once the activity is at
     * least started, so the history callback runs after onCreate returns, and by then the response
     * observers below are already in place to receive what it posts.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before any authorize call in bindAccount. onDestroy releases it.
        AuthServiceHolder.getInstance().init(getApplicationContext());
        LiveData<List<UserInfoData>> historyAccount = ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao().getHistoryAccount();
        historyAccount.observe(this, new Observer<List<UserInfoData>>() {
            @Override
            public void onChanged(@Nullable List<UserInfoData> userInfoData) {
                // With no stored account there is nothing to manage. Without UI, the -109800 error
                // goes through postErrorResponse so the caller still gets a LoginStatusEvent. With
                // UI, the activity just closes. The observer stays attached in both cases.
                if (userInfoData == null || userInfoData.isEmpty()) {
                    if (isWithoutUi()) {
                        postErrorResponse(-109800, "user not login");
                    } else {
                        finish();
                    }
                } else {
                    // Only the first list entry is used as the current account, and the observer
                    // removes itself so later database changes do not restart a flow.
                    UserInfoData currentUserInfo = userInfoData.get(0);
                    AccountManagementActivity.this.currentUserInfo = currentUserInfo;
                    historyAccount.removeObserver(this);

                    // The account may proceed when its userType is 1, when it is already bound, or
                    // when it has some connect other than user_type 1 (or has userType 99). Only a
                    // default-only account that is not bound falls to the else branch.
                    if (currentUserInfo.userType == 1 || currentUserInfo.isBound ||
                            !isOnlyDefaultConnect(currentUserInfo)) {
                        if (isWithoutUi()) {
                            // The intent extras pick exactly one flow. A bind flag wins over a
                            // rebind flag, and with neither set the request is treated as an
                            // unbind.
                            boolean inBindProcess = getIntent().getBooleanExtra("is_in_bind_process", false);
                            boolean inRebindProcess = getIntent().getBooleanExtra("is_in_rebind_process", false);
                            if (inBindProcess) {
                                int bindType = getIntent().getIntExtra("without_ui_type", 1);
                                bindAccount(currentUserInfo, bindType);
                            } else if (inRebindProcess) {
                                int force = getIntent().getIntExtra("without_ui_force_rebind_type", -1);
                                int forceRebind = getIntent().getIntExtra("without_ui_force_rebind", -1);
                                String password = getIntent().getStringExtra("password");
                                forceRebind(currentUserInfo, force, forceRebind, password);
                            } else {
                                // A missing unbind type defaults to -1, and unbindWithoutUi
                                // returns at once on -1 without posting any response.
                                int unBind = getIntent().getIntExtra("without_ui_unbind_type", -1);
                                String emailStr = "";
                                // Only types 2 and 17 need the JSON in "expand_value", which
                                // carries the mobile or email with its code. Every other type
                                // passes an empty string.
                                if (unBind == 2 || unBind == 17) {
                                    emailStr = getIntent().getStringExtra("expand_value");
                                }
                                unbindWithoutUi(currentUserInfo, unBind, emailStr);
                            }
                        } else {
                            setupNavGraph(currentUserInfo);
                        }
                    } else {
                        // Without UI, a code -1005 response is posted straight to the bind
                        // response LiveData. Its observer then maps the code through
                        // ServerErrorCodeMapping, posts the event and finishes.
                        if (isWithoutUi()) {
                            UserInfoResponse response = new UserInfoResponse();
                            response.code = -1005;
                            response.message = getString(R.string.gsdk_account_account_cannot_bind);
                            ViewModelProviders.of(AccountManagementActivity.this).get(AccountManagementViewModel.class)
                                    .getBindResponse().setValue(response);
                        } else if (AccountConstants.AuthConfig.multiBindStatus) {
                            setupNavGraph(currentUserInfo);
                        } else {
                            // not support multi bind & user not bind other
                            String tip = getString(R.string.gsdk_account_account_cannot_bind);
                            PassportToastUtils.showToast(getApplicationContext(), tip);
                            finish();
                        }
                    }
                }
            }
        });

        accountViewModel = ViewModelProviders.of(this).get(AccountManagementViewModel.class);
        // Turns every bind outcome into a result. Success always posts a LoginStatusEvent and
        // finishes. Failure does so only without UI, and with UI it just shows the message as a
        // toast and leaves the activity open.
        accountViewModel.getBindResponse().observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(@Nullable UserInfoResponse response) {
                // Runs before the null check, so any delivered value, even null or a failure,
                // closes a loading dialog.
                dismissLoadingDialog();
                if (response != null) {
                    // A zero code is not enough: success also needs user data, because that data
                    // becomes the logged-in user set in TTAccountLoginManager.
                    if (response.code == 0 && response.data != null) {
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                        TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(response.data));
                        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                        ttUserInfoResult.data = TTAccountLoginManager.getInstance().getUserInfo();
                        ttUserInfoResult.gsdkError = new GSDKError(response.code, response.message);
                        // getLoginType gives 7 without UI and 3 with UI, so listeners can tell a
                        // silent bind from a screen-driven one.
                        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, getLoginType());

                        EventBus.getDefault().post(loginStatusEvent);

                        AccountManagementActivity.this.finish();
                    } else {
                        if (isWithoutUi()) {
                            TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                            int code = 0;
                            String errorMsg = "";
                            // Picks the public error code. Codes -103001, -109800 and -105020 to
                            // -105022 pass through unchanged, -1014 becomes -101006, and any other
                            // code goes through ServerErrorCodeMapping. For example, a -1014 from
                            // handleBindResponse reaches the caller as -101006.
                            if (response.code == -103001) {
                                code = -103001;
                            } else if ((response.code == -100001)) {
                                code = I18nErrorCodeManager.convertAuthLoginErrorCode(response.errorCode);
                                errorMsg = "code=" + response.detailErrorCode + ",messsage=" + response.detailErrorMsg;
                                // This overwrite happens before GSDKError is built below, so the
                                // raw authorization error code, not -100001, becomes the
                                // GSDKError's extra code.
                                response.code = response.errorCode;
                            } else if (response.code == -109800 || response.code == -105020
                                    || response.code == -105021 || response.code == -105022) {
                                code = response.code;
                            } else if (response.code == -1014) {
                                code = -101006;
                            } else {
                                code = ServerErrorCodeMapping.convertServerErrorCode(response.code);
                            }
                            ttUserInfoResult.gsdkError = new GSDKError(code, response.message, response.code,
                                    response.message, errorMsg);
                            ttUserInfoResult.data = new TTUserInfo();
                            // The conflicting user id is copied only when the failed response
                            // still carries data. Otherwise the event holds an empty TTUserInfo.
                            if (response.data != null) {
                                ttUserInfoResult.data.setConflictUserId(response.data.conflictUserId);
                            }
                            LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, getLoginType());
                            EventBus.getDefault().post(loginStatusEvent);
                            AccountManagementActivity.this.finish();
                        } else {
                            GAccountToast.newBuilder(AccountManagementActivity.this, response.message);
                        }
                    }
                }

            }
        });

        // Turns unbind outcomes into a LoginStatusEvent with login type 10. With UI, a failed
        // unbind triggers nothing in this observer.
        accountViewModel.getUnbindResponse().observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(@Nullable UserInfoResponse response) {
                if (response != null) {
                    if (response.code == 0 && response.data != null) {
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                        TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(response.data));
                        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                        ttUserInfoResult.data = TTAccountLoginManager.getInstance().getUserInfo();
                        ttUserInfoResult.gsdkError = new GSDKError(response.code, response.message);

                        // Login type 10 marks an unbind, separate from the bind types 3 and 7 and
                        // the rebind type 11.
                        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, 10);
                        EventBus.getDefault().post(loginStatusEvent);

                        AccountManagementActivity.this.finish();
                    } else if (isWithoutUi()) {
                        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                        // On failure, code and errorCode come in already split: observeBindResult
                        // stores the mapped code in code and the raw server code in errorCode
                        // before posting.
                        ttUserInfoResult.gsdkError = new GSDKError(response.code, response.message, response.errorCode, response.errorMsg);
                        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, 10);
                        EventBus.getDefault().post(loginStatusEvent);
                        AccountManagementActivity.this.finish();
                    }
                }
            }
        });
        // Turns forced-rebind outcomes into a LoginStatusEvent with login type 11. The cancel path
        // of forceRebind posts code 0 with the original user data, so it takes the success branch
        // here.
        accountViewModel.getRebindResponse().observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(@Nullable UserInfoResponse response) {
                if (response != null) {
                    if (response.code == 0 && response.data != null) {
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                        TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(response.data));
                        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                        ttUserInfoResult.data = TTAccountLoginManager.getInstance().getUserInfo();
                        ttUserInfoResult.gsdkError = new GSDKError(response.code, response.message);
                        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, 11);
                        EventBus.getDefault().post(loginStatusEvent);

                        AccountManagementActivity.this.finish();
                    } else if (isWithoutUi()) {
                        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                        // Only -103001 and -109800 keep their value, and every other code goes
                        // through ServerErrorCodeMapping. The original code is still kept as the
                        // GSDKError's extra code.
                        int code = response.code;
                        if (code == -103001) {
                            code = -103001;
                        } else if (code == -109800) {
                            code = -109800;
                        } else {
                            code = ServerErrorCodeMapping.convertServerErrorCode(code);
                        }
                        ttUserInfoResult.gsdkError = new GSDKError(code, response.message, response.code, response.message);
                        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, 11);
                        EventBus.getDefault().post(loginStatusEvent);
                        AccountManagementActivity.this.finish();
                    }
                }
            }
        });
        // Back handling goes through onBackRequested, so leaving from the first screen can report
        // a cancelled bind before the activity closes.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LoginLogger.INSTANCE.d(logTag, "handleOnBackPressed");
                onBackRequested();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the init in onCreate.
        AuthServiceHolder.getInstance().release();
    }

    @Override
    protected String provideScreenOrientation() {
        // Uses the orientation from the SDK config when that config exists, and an empty string
        // otherwise.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation;
        } else {
            return "";
        }
    }

    // Insurance logout of the Google account.
    private void logoutGoogle() {
        // The service is looked up by the "google" name and may be absent. Then nothing happens.
        // The logout is fire-and-forget, with null context and callback.
        IThirdAuthorizeService googleAuthService = ModuleManager.INSTANCE.getService(IThirdAuthorizeService.class, false, "google");
        if (googleAuthService != null) {
            HashMap<String, Object> mapParams = new HashMap<>();
            mapParams.put("operation_type", "logout");
            googleAuthService.sendAuth(null, mapParams, null);
        }
    }

    /**
     * Starts the UI flow. It inflates nav_bind_graph with account_management as start destination
     * and hands the current account to that screen under ArgKeys.USER_INFO. If the nav host
     * fragment is missing from the layout, nothing is shown and the activity stays open.
     */
    private void setupNavGraph(UserInfoData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ArgKeys.USER_INFO, data);
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.account_nav_host_fragment);
        if (navHostFragment != null) {
            NavController navController = navHostFragment.getNavController();
            NavGraph navGraph = navController.getNavInflater().inflate(R.navigation.nav_bind_graph);
            navGraph.setStartDestination(R.id.account_management);
            navController.setGraph(navGraph, bundle);
        }
    }

    /**
     * Read fresh from the intent on every call. It decides throughout whether results go to the
     * caller as events or stay on screen.
     */
    private boolean isWithoutUi() {
        return getIntent().getBooleanExtra("is_without_ui", false);
    }

    /**
     * Copies ttUserId from the current account only when all of these hold: the data has a
     * non-default connect, has the same userId, and has no ttUserId yet. Returns the data's ttUserId.
     */
    public long fillTtUserId(UserInfoData data) {
        if (hasNonDefaultConnect(data)) {
            if (currentUserInfo != null && data.userId == currentUserInfo.userId && data.ttUserId == 0) {
                data.ttUserId = currentUserInfo.ttUserId;
            }
        }
        return data.ttUserId;
    }

    /**
     * Returns the puid of the first connect whose user_type equals the account's own userType, or
     * 0 if none matches. The connect list must be non-null, since there is no null check.
     */
    public long getPuid(UserInfoData data) {
        for (int i = 0; i < data.connect_infos.size(); i++) {
            if (data.connect_infos.get(i).user_type == data.userType) {
                return data.connect_infos.get(i).puid;
            }
        }
        return 0;
    }

    /**
     * Sends an error into whichever response LiveData the current intent's flow listens on. The
     * bind flag is checked before the rebind flag and unbind is the fallback, the same order
     * onCreate uses to choose a flow.
     */
    private void postErrorResponse(int code, String message) {
        UserInfoResponse infoResponse = UserInfoResponse.newUserInfoResponse(code, message);
        if (getIntent().getBooleanExtra("is_in_bind_process", false)) {
            ViewModelProviders.of(this).get(AccountManagementViewModel.class).getBindResponse().setValue(infoResponse);
        } else if (getIntent().getBooleanExtra("is_in_rebind_process", false)) {
            ViewModelProviders.of(this).get(AccountManagementViewModel.class).getRebindResponse().setValue(infoResponse);
        } else {
            ViewModelProviders.of(this).get(AccountManagementViewModel.class).getUnbindResponse().setValue(infoResponse);
        }
    }

    /**
     * Like getPuid but for an explicit user type, and it returns 0 for a null account or an empty
     * or null connect list. forceRebind uses it to take the puid of the type that was just
     * rebound.
     */
    public long getPuidByType(int userType, UserInfoData data) {
        if (data != null && data.connect_infos != null && !data.connect_infos.isEmpty()) {
            for (int i = 0; i < data.connect_infos.size(); i++) {
                ConnectInfoData info = data.connect_infos.get(i);
                if (info.user_type == userType) {
                    return info.puid;
                }
            }
        }
        return 0L;
    }

    /**
     * The login type carried by bind events: 7 when running without UI, 3 otherwise. Unbind and
     * rebind events use their own fixed types.
     */
    private int getLoginType() {
        if (isWithoutUi()) {
            return 7;
        } else {
            return 3;
        }
    }

    /**
     * Watches the unbind Resource and turns it into a UserInfoResponse on the unbind response
     * LiveData. unbindWithoutUi calls it before starting any request so no result is missed. The
     * start time is captured here for the duration passed to BindReporter.
     */
    private void observeBindResult(UserInfoData userInfoData, int bindType) {
        final long bindStartTime = System.currentTimeMillis();
        accountViewModel.getUnbindResult().observe(this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                if (resource != null) {
                    switch (resource.status) {
                        case SUCCESS: {
                            UserInfoResponse userInfoResponse = resource.data;
                            // A SUCCESS with no body produces no response at all, so the caller
                            // gets no event in that case.
                            if (userInfoResponse == null) {
                                break;
                            }
                            if (userInfoResponse.isSuccess()) {
                                long bindEndTime = System.currentTimeMillis();
                                // After unbinding, a visitor account removes the other stored
                                // visitors and records its client uuid as the last visitor login.
                                if (MultiVisitorManager.isVisitorAccount(userInfoResponse.data)) {
                                    MultiVisitorManager.deleteOtherVisitor(userInfoResponse.data);
                                    MultiVisitorManager.setLastLoginVisitorClientUuidFromUser(userInfoResponse.data);
                                }

                                // The server's user is merged with currentUserInfo before the
                                // check below. The check compares currentUserInfo.userType with
                                // the unbound type: when the current login type itself was
                                // unbound, ttUserId is taken from the connect matching the
                                // returned userType, and a non-zero puid switches the auth.
                                TTAccountLoginManager.getInstance().mergeUserInfo(currentUserInfo, userInfoResponse.data);
                                if (currentUserInfo.userType == bindType) {
                                    userInfoResponse.data.ttUserId = getPuid(userInfoResponse.data);
                                    if (userInfoResponse.data.ttUserId != 0) {
                                        AuthSwitchHelper.INSTANCE.switchAuth(userInfoResponse.data.ttUserId + "", null);
                                    }
                                }
                                // From here on the server's user is the current account, both in
                                // this activity and in TTAccountLoginManager, and it is also saved
                                // by LoginRepository.
                                currentUserInfo = userInfoResponse.data;
                                TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(currentUserInfo));

                                new LoginRepository().saveUserInfo(currentUserInfo);

                                AccountEventReporter.logUnbindResult(true, bindType, 0, "", 0);
                                ViewModelProviders.of(AccountManagementActivity.this).get(AccountManagementViewModel.class)
                                        .getUnbindResponse().setValue(userInfoResponse);

                                if (userInfoData != null) {
                                    BindReporter.logUnbindSuccess(Long.valueOf(userInfoData.userId), LoginPlatformUtil.getPlatformNameByUserType(bindType),
                                            (bindEndTime - bindStartTime));
                                }
                            } else {
                                AccountEventReporter.logUnbindResult(false, bindType, userInfoResponse.code, userInfoResponse.message, 0);
                                // Keeps the raw server code in errorCode and replaces code with
                                // its mapped form. The unbind response observer builds its
                                // GSDKError from both. BindReporter below therefore receives the
                                // mapped code.
                                userInfoResponse.errorCode = userInfoResponse.code;
                                userInfoResponse.code = ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code);
                                userInfoResponse.errorMsg = userInfoResponse.message;
                                ViewModelProviders.of(AccountManagementActivity.this)
                                        .get(AccountManagementViewModel.class)
                                        .getUnbindResponse().setValue(userInfoResponse);
                                if (userInfoData != null && userInfoResponse != null) {
                                    BindReporter.logUnbindFail(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfoData.userId,
                                            LoginPlatformUtil.getPlatformNameByUserType(bindType));
                                }
                            }
                            break;
                        }
                        // A transport failure becomes a response built by the error-handle service
                        // from the throwable and URL. convertError is used only to get the extra
                        // code and message for logging.
                        case ERROR: {
                            UserInfoResponse response = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class)
                                    .getNetworkError()
                                    .createUserInfoResponse(resource.throwable, resource.requestUrl);
                            GSDKError exception = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(response);
                            AccountEventReporter.logUnbindResult(
                                    false,
                                    bindType,
                                    exception.getExtraErrorCode(),
                                    exception.getExtraErrorMessage(),
                                    0);

                            ViewModelProviders.of(AccountManagementActivity.this).get(AccountManagementViewModel.class)
                                    .getUnbindResponse().setValue(response);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Unbinds after an email code check. unBindEmailStr is JSON with "email" and "code". When
     * either value is missing or the JSON does not parse, a -105063 error is posted to the unbind
     * response instead of calling the server.
     */
    private void bindWithEmailCode(UserInfoData userInfoData, HashMap<String, Object> params, int bindType, String unBindEmailStr) {
        String email = "";
        String code = "";
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        try {
            if (!TextUtils.isEmpty(unBindEmailStr)) {
                JSONObject jsonObject = new JSONObject(unBindEmailStr);
                email = jsonObject.optString("email", "");
                code = jsonObject.optString("code", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If both values are empty, the email message is chosen, because the email test comes
        // first in the ternary.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
            String tip = TextUtils.isEmpty(email) ? context.getResources().getString(R.string.gsdk_account_empty_of_email) : context.getResources().getString(R.string.gsdk_account_empty_of_verification_code);
            UserInfoResponse errorResponse = new UserInfoResponse();
            errorResponse.data = userInfoData;
            errorResponse.code = -105063;
            errorResponse.message = tip;
            ViewModelProviders.of(AccountManagementActivity.this).get(AccountManagementViewModel.class)
                    .getUnbindResponse().setValue(errorResponse);
            // The boolean marks whether the check started with missing input: true on this error
            // path, false when a real check follows.
            AccountEventReporter.logEmailCheckCodeStart(3, true);
        } else {
            AccountEventReporter.logEmailCheckCodeStart(3, false);
            // Purpose value 21 is sent with the check. Only after a successful check is the
            // returned ticket added to params and the unbind request sent, so the server never
            // sees an unbind without a ticket.
            EmailLoginManager.INSTANCE.checkEmailCode(email, code, 21, new ICallback<EmailCheckCodeResult>() {
                @Override
                public void onSuccess(EmailCheckCodeResult checkCodeResult) {
                    AccountEventReporter.logEmailCheckCodeSuccess(3);
                    params.put("ticket", checkCodeResult.getTicket());
                    AccountEventReporter.logUnbindStart(userInfoData, 0, LoginPlatformUtil.getPlatformNameByUserType(bindType));
                    accountViewModel.unbind(params);
                }

                @Override
                public void onFailed(EmailCheckCodeResult checkCodeResult) {
                    // Copies the check's GSDKError into a response with the original user data
                    // attached, so reportBindResult-style consumers and the unbind observer see
                    // both the public and the extra code.
                    UserInfoResponse errorResponse = new UserInfoResponse();
                    errorResponse.data = userInfoData;
                    errorResponse.code = checkCodeResult.getGsdkError().getCode();
                    errorResponse.message = checkCodeResult.getGsdkError().getMessage();
                    errorResponse.errorCode = checkCodeResult.getGsdkError().getExtraErrorCode();
                    errorResponse.errorMsg = checkCodeResult.getGsdkError().getExtraErrorMessage();
                    AccountEventReporter.logEmailCheckCodeFail(3, errorResponse.errorCode, errorResponse.errorMsg);
                    ViewModelProviders.of(AccountManagementActivity.this).get(AccountManagementViewModel.class)
                            .getUnbindResponse().setValue(errorResponse);
                }
            });
        }
    }

    /**
     * Starts a bind of the given type for the current account without UI. Type 17 logs in by email
     * first, type 2 logs in by mobile code, and every other type goes through third-party
     * authorization. Each of them ends in handleBindResponse, which sends the shared params to the
     * server. A null account returns with no event posted.
     */
    public void bindAccount(UserInfoData userInfoData, int bindType) {
        if (userInfoData == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // flag is 1 for an already bound account and 0 otherwise. The HashMap is captured by the
        // callbacks below, and the email path adds "password" to it before the bind request is
        // sent.
        params.put("flag", userInfoData.isBound ? 1 : 0);
        params.put("bind_type", bindType);
        params.put("user_type", userInfoData.userType);
        params.put("user_id", userInfoData.userId);
        params.put("token", userInfoData.token);

        final long bindStartTime = System.currentTimeMillis();

        // For type 5 the Google session is logged out first, so the later authorization does not
        // reuse a cached account.
        if (bindType == 5) {
            // logout google
            IThirdAuthorizeService googleAuthService = ModuleManager.INSTANCE.getService(IThirdAuthorizeService.class, false, "google");
            if (null != googleAuthService) {
                HashMap<String, Object> mapParams = new HashMap<>();
                mapParams.put("operation_type", "logout");
                googleAuthService.sendAuth(null, mapParams, null);
            }
        }

        // The email path reads email, email_password and code from intent extras, not from the
        // expand_value JSON used for unbind.
        if (bindType == 17) {
            final String email = getIntent().getStringExtra("email");
            final String password = getIntent().getStringExtra("email_password");
            final String code = getIntent().getStringExtra("code");
            // Missing input ends the flow at once with a -105063 event and finish, and no request
            // is made. If both email and code are empty, the code message is used, because the
            // second assignment overwrites the first.
            if(TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
                AccountEventReporter.logEmailLoginStart(2, true);
                String tip = "";
                if (TextUtils.isEmpty(email)) {
                    tip = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_empty_of_email);
                }
                if (TextUtils.isEmpty(code)) {
                    tip = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_empty_of_verification_code);
                }
                TTUserInfoResult result = new TTUserInfoResult();
                result.gsdkError = new GSDKError(-105063, tip);
                result.data = new TTUserInfo();
                LoginStatusEvent loginStatusEvent = new LoginStatusEvent(result, getLoginType());
                EventBus.getDefault().post(loginStatusEvent);
                AccountManagementActivity.this.finish();
                return;
            }

            AccountEventReporter.logEmailLoginStart(2, false);
            // Logs in with email and code to obtain the account being bound. On success the
            // password is added to the shared params and onBindResult converts the login result
            // into the bind request.
            EmailLoginManager.INSTANCE.quickLogin(email, code, new ICallback<TTUserInfoResult>() {
                @Override
                public void onSuccess(TTUserInfoResult result) {
                    AccountEventReporter.logEmailLoginSuccess(2);
                    params.put("password", password);
                    AccountEventReporter.logBindStart(userInfoData, 0, LoginPlatformUtil.getPlatformNameByUserType(bindType));
                    onBindResult(result, userInfoData, bindType, params, bindStartTime);
                }

                @Override
                public void onFailed(TTUserInfoResult result) {
                    AccountEventReporter.logEmailLoginFail(
                            result.gsdkError.getExtraErrorCode(),
                            result.gsdkError.getExtraErrorMessage(),
                            2);

                    // A failed email login is passed on to the caller as-is, and no bind request
                    // is made.
                    LoginStatusEvent loginStatusEvent = new LoginStatusEvent(result, getLoginType());
                    EventBus.getDefault().post(loginStatusEvent);
                    AccountManagementActivity.this.finish();
                }
            });
        } else if (bindType == 2) {
            AccountEventReporter.logBindStart(userInfoData, 0, LoginPlatformUtil.getPlatformNameByUserType(bindType));
            bindWithMobile(userInfoData, bindType, params, bindStartTime);
        } else {
            AccountEventReporter.logBindStart(userInfoData, 0, LoginPlatformUtil.getPlatformNameByUserType(bindType));
            // Runs the platform's authorization for this type. The response's data supplies the
            // ttUserId that handleBindResponse copies onto the bound user. An authorization error
            // is posted straight to the bind response, which maps -100001 through its errorCode.
            AuthServiceHolder.getInstance().authorize(this,
                    LoginPlatformUtil.getPlatformByUserType(bindType),
                    new UserInfoCallback.SimpleUserInfoCallback() {
                        @Override
                        public void onSuccess(UserInfoResponse userInfoResponse) {
                            handleBindResponse(userInfoResponse, userInfoData, bindType, params, bindStartTime);
                        }

                        @Override
                        public void onError(UserInfoResponse userInfoResponse) {
                            GSDKError exception = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class)
                                    .convertError(userInfoResponse);
                            AccountEventReporter.logBindResult(
                                    false,
                                    bindType,
                                    exception.getExtraErrorCode(),
                                    exception.getExtraErrorMessage(),
                                    0);
                            ViewModelProviders.of(AccountManagementActivity.this)
                                    .get(AccountManagementViewModel.class).getBindResponse().setValue(userInfoResponse);
                        }
                    },
                    null,
                    false);
        }
    }

    /**
     * Starts an unbind of the given type without UI. The email argument carries the expand_value
     * JSON for types 2 and 17. A null account or type -1 returns with no response posted, so the
     * caller gets no event in that case.
     */
    public void unbindWithoutUi(UserInfoData currentUserInfo, int unbindType, String email) {
        if (currentUserInfo == null || unbindType == -1) {
            return;
        }
        LoginLogger.INSTANCE.d(logTag, "unBindWithoutUI -> start unbind, userInfoData:%s, type:%d", currentUserInfo, unbindType);
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("unbind_type", unbindType);
        mapParams.put("user_type", currentUserInfo.userType);
        mapParams.put("token", currentUserInfo.token);
        // The result observer is attached before any request can finish. Types 2 and 17 first
        // check a code and may fail before calling unbind, and then their errors go straight to
        // the unbind response.
        observeBindResult(currentUserInfo, unbindType);
        if (unbindType == 2) {
            AccountEventReporter.logUnbindStart(currentUserInfo, 0, LoginPlatformUtil.getPlatformNameByUserType(unbindType));
            bindWithMobileCode(currentUserInfo, mapParams, unbindType, email);
        } else if (unbindType == 17) {
            bindWithEmailCode(currentUserInfo, mapParams, unbindType, email);
        } else {
            AccountEventReporter.logUnbindStart(currentUserInfo, 0, LoginPlatformUtil.getPlatformNameByUserType(unbindType));
            accountViewModel.unbind(mapParams);
        }
    }

    /**
     * Handles a forced rebind. rebindType is the platform type, and isForce 0 means the caller
     * declined, while any other value, including the -1 default, forces. unBindEmailStr is sent as
     * the "password" parameter.
     */
    public void forceRebind(UserInfoData userInfoData, int rebindType,
                            int isForce, String unBindEmailStr) {
        if (userInfoData == null) {
            return;
        }
        // Declining still posts a code 0 response carrying the original account. The rebind
        // observer then reports it as a success event with type 11, while the analytics log
        // records a failure with -1014 and the cancel message.
        if (isForce == 0) {
            clearLoginCache(userInfoData);
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.code = 0;
            userInfoResponse.message = getString(R.string.gsdk_account_force_rebind_cancel_no_ui);
            userInfoResponse.data = userInfoData;
            AccountEventReporter.logBindResult(
                    false,
                    rebindType,
                    -1014,
                    userInfoResponse.message,
                    0);
            ViewModelProviders.of(AccountManagementActivity.this)
                    .get(AccountManagementViewModel.class)
                    .getRebindResponse().setValue(userInfoResponse);
        } else {
            AccountEventReporter.logRebindStart(userInfoData, 0,
                    LoginPlatformUtil.getPlatformNameByUserType(rebindType));
            HashMap<String, Object> params = new HashMap<>();
            params.put("flag", userInfoData.isBound ? 1 : 0);
            params.put("bind_type", rebindType);
            // force is always 1 here, and the server call goes out before the observer is
            // attached. LiveData gives a newly added active observer its latest value, so an early
            // result is still delivered.
            params.put("force", 1);
            params.put("user_type", userInfoData.userType);
            params.put("user_id", userInfoData.userId);
            params.put("token", userInfoData.token);
            params.put("password", unBindEmailStr);

            if (rebindType == 5) {
                IThirdAuthorizeService googleAuthService = ModuleManager.INSTANCE.getService(IThirdAuthorizeService.class, false, "google");
                if (null != googleAuthService) {
                    HashMap<String, Object> mapParams = new HashMap<>();
                    mapParams.put("operation_type", "logout");
                    googleAuthService.sendAuth(null, mapParams, null);
                }
            }

            final long bindStartTime = System.currentTimeMillis();
            accountViewModel.forceBind(params);
            accountViewModel.getForceBindResult().observe(this, new Observer<Resource<UserInfoResponse>>() {

                @Override
                public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                    if (resource != null) {
                        switch (resource.status) {
                            case SUCCESS: {
                                UserInfoResponse userInfoResponse = resource.data;
                                if (userInfoResponse == null) {
                                    break;
                                }
                                if (userInfoResponse.isSuccess()) {
                                    long bindEndTime = System.currentTimeMillis();

                                    if (userInfoResponse.data != null) {
                                        // ttUserId becomes the puid of the connect for the rebound
                                        // type, or 0 if the response has no such connect.
                                        userInfoResponse.data.ttUserId = getPuidByType(rebindType, userInfoResponse.data);
                                        // clear scLogin after rebind
                                        userInfoResponse.data.isScLogin = 0;
                                    }

                                    TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfoResponse.data));
                                    new LoginRepository().saveUserInfo(userInfoResponse.data);
                                    // After the user is saved, currentUserInfo becomes the rebound
                                    // user and the guest-entrance preference is cleared.
                                    currentUserInfo = userInfoResponse.data;
                                    SpUtil.setSharedPreferences("is_guest_entrance", false,
                                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                    AccountEventReporter.logBindResult(true, rebindType, 0, "", 0);
                                    ViewModelProviders.of(AccountManagementActivity.this).get(AccountManagementViewModel.class)
                                            .getRebindResponse().setValue(userInfoResponse);

                                    if (userInfoData != null) {
                                        if (userInfoData.userType == 1) {
                                            BindReporter.logBindSuccess(
                                                    Long.valueOf(userInfoData.userId),
                                                    LoginPlatformUtil.getPlatformNameByUserType(rebindType),
                                                    true,
                                                    bindEndTime - bindStartTime);
                                        } else {
                                            BindReporter.logBindSuccess(
                                                    Long.valueOf(userInfoData.userId),
                                                    LoginPlatformUtil.getPlatformNameByUserType(rebindType),
                                                    false,
                                                    bindEndTime - bindStartTime);
                                        }
                                    }
                                    SpUtil.setSharedPreferences("is_guest_entrance", false,
                                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                } else {
                                    // On a rejected rebind the Google session is logged out and an
                                    // auth switch is marked before the failure is reported and
                                    // posted.
                                    logoutGoogle();
                                    clearLoginCache(userInfoData);
                                    AccountEventReporter.logBindResult(false, rebindType, userInfoResponse.code,
                                            userInfoResponse.message, 0);

                                    ViewModelProviders.of(AccountManagementActivity.this)
                                            .get(AccountManagementViewModel.class)
                                            .getRebindResponse().setValue(userInfoResponse);

                                    if (userInfoData != null && userInfoResponse != null) {
                                        if (userInfoData.userType == 1) {
                                            BindReporter.logBindFail(
                                                    userInfoResponse.code,
                                                    userInfoResponse.message,
                                                    "bsdk_fail",
                                                    userInfoData.userId,
                                                    LoginPlatformUtil.getPlatformNameByUserType(rebindType),
                                                    true
                                            );
                                        } else {
                                            BindReporter.logBindFail(
                                                    userInfoResponse.code,
                                                    userInfoResponse.message,
                                                    "bsdk_fail",
                                                    userInfoData.userId,
                                                    LoginPlatformUtil.getPlatformNameByUserType(rebindType),
                                                    false
                                            );
                                        }
                                    }
                                }
                                break;
                            }
                            // A network failure sends the generic network error response to the
                            // rebind observer. The GSDKError built from the throwable is used only
                            // for the analytics log.
                            case ERROR: {
                                GSDKError loginError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class)
                                        .getNetworkError().createGSDKError(resource.throwable);
                                logoutGoogle();
                                clearLoginCache(userInfoData);
                                AccountEventReporter.logBindResult(false,
                                        rebindType,
                                        loginError.getExtraErrorCode(),
                                        loginError.getExtraErrorMessage(),
                                        0);
                                ViewModelProviders.of(AccountManagementActivity.this)
                                        .get(AccountManagementViewModel.class)
                                        .getRebindResponse().setValue(AccountErrorHelper.createNetworkErrorResponse());
                                break;
                            }
                            default:
                                break;
                        }

                    }
                }
            });
        }
    }


    /**
     * Only marks an auth switch in AuthSwitchHelper.
     */
    public void clearLoginCache(UserInfoData userInfoData) {
        AuthSwitchHelper.INSTANCE.markAuthSwitching();
    }

    /**
     * Decides whether the account may bind the given user type. An account without non-default
     * connects, including a null one, may always bind. For an account with non-default connects,
     * userType 100 may not. Otherwise binding is refused when a connect whose userId equals the
     * account's ttUserId has a different user_type.
     */
    public boolean canBindUserType(int userType, UserInfoData userInfoData) {
        if (!hasNonDefaultConnect(userInfoData)) {
            return true;
        }
        if (userInfoData.userType == 100) {
            return false;
        }
        if (userInfoData != null) {
            TTUserInfo ttUserInfo = TTAccountLoginManager.getInstance().toTTUserInfo(userInfoData);
            // Example: with ttUserId 42 and a connect {userId 42, user_type 5}, asking for type 2
            // returns false and asking for type 5 returns true.
            if (ttUserInfo != null && !ttUserInfo.getConnect_infos().isEmpty()) {
                for (int i = 0; i < ttUserInfo.getConnect_infos().size(); i++) {
                    if (ttUserInfo.getConnect_infos().get(i).userId == userInfoData.ttUserId
                            && ttUserInfo.getConnect_infos().get(i).user_type != userType) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Adapts a login result (email or mobile) into the UserInfoResponse shape that
     * handleBindResponse expects, so login and third-party authorization share one bind path.
     */
    private void onBindResult(TTUserInfoResult res, UserInfoData userInfoData, int bindType, HashMap<String, Object> params, long bindStartTime) {
        UserInfoResponse infoResponse = new UserInfoResponse();
        infoResponse.data = TTAccountLoginManager.getInstance().toUserInfoData(res.data);
        handleBindResponse(infoResponse, userInfoData, bindType, params, bindStartTime);
    }

    /**
     * Sends the bind request with the prepared params and handles its Resource. infoResponse is
     * the login or authorization result, and its data must be non-null on success because its
     * ttUserId is copied onto the bound user. All outcomes end on the bind response LiveData.
     */
    private void handleBindResponse(UserInfoResponse infoResponse, UserInfoData userInfoData, int bindType, HashMap<String, Object> params, long bindStartTime) {
        if (accountViewModel == null) {
            return;
        }
        accountViewModel.bind(params);
        // A new observer is added on every call, and the request is started before it is attached.
        // LiveData still delivers the latest value to it once the activity is active.
        accountViewModel.getBindResult().observe(this, new Observer<Resource<UserInfoResponse>>() {

            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                if (resource != null) {
                    switch (resource.status) {
                        case SUCCESS: {
                            UserInfoResponse userInfoResponse = resource.data;
                            if (userInfoResponse == null) {
                                break;
                            }
                            if (userInfoResponse.isSuccess()) {
                                long bindEndTime = System.currentTimeMillis();

                                if (userInfoResponse.data != null) {
                                    // The server's bind response has no ttUserId of its own. It is
                                    // taken from the login or authorization result that produced
                                    // the bind.
                                    userInfoResponse.data.ttUserId = infoResponse.data.ttUserId;
                                    // clear scLogin after bind
                                    userInfoResponse.data.isScLogin = 0;
                                }

                                TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfoResponse.data));
                                new LoginRepository().saveUserInfo(userInfoResponse.data);
                                currentUserInfo = userInfoResponse.data;
                                SpUtil.setSharedPreferences("is_guest_entrance", false,
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                AccountEventReporter.logBindResult(true, bindType, 0, "", 0);
                                ViewModelProviders.of(AccountManagementActivity.this).get(AccountManagementViewModel.class)
                                        .getBindResponse().setValue(userInfoResponse);
                                if (userInfoData != null) {
                                    if (userInfoData.userType == 1) {
                                        BindReporter.logBindSuccess(
                                                Long.valueOf(userInfoData.userId),
                                                LoginPlatformUtil.getPlatformNameByUserType(bindType),
                                                true,
                                                bindEndTime - bindStartTime);
                                    } else {
                                        BindReporter.logBindSuccess(
                                                Long.valueOf(userInfoData.userId),
                                                LoginPlatformUtil.getPlatformNameByUserType(bindType),
                                                false,
                                                bindEndTime - bindStartTime);
                                    }
                                }
                                SpUtil.setSharedPreferences("is_guest_entrance", false,
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            } else {
                                // -1014 skips the failure log, the auth-switch mark and the Google
                                // logout, but is still posted. Without UI the bind observer
                                // reports it as -101006.
                                if (userInfoResponse.code != -1014) {
                                    AccountEventReporter.logBindResult(false, bindType, userInfoResponse.code,
                                            userInfoResponse.message, 0);
                                    clearLoginCache(userInfoData);
                                    logoutGoogle();
                                }
                                ViewModelProviders.of(AccountManagementActivity.this)
                                        .get(AccountManagementViewModel.class)
                                        .getBindResponse().setValue(userInfoResponse);
                                if (userInfoData != null) {
                                    if (userInfoData != null) {
                                        if (userInfoData.userType == 1) {
                                            BindReporter.logBindFail(
                                                    userInfoResponse.code,
                                                    userInfoResponse.message,
                                                    "bsdk_fail",
                                                    userInfoData.userId,
                                                    LoginPlatformUtil.getPlatformNameByUserType(bindType),
                                                    true
                                            );
                                        } else {
                                            BindReporter.logBindFail(
                                                    userInfoResponse.code,
                                                    userInfoResponse.message,
                                                    "bsdk_fail",
                                                    userInfoData.userId,
                                                    LoginPlatformUtil.getPlatformNameByUserType(bindType),
                                                    false
                                            );
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // A network failure marks an auth switch, logs the throwable-derived
                        // codes, posts the generic network error response, and then logs out of
                        // Google.
                        case ERROR: {
                            GSDKError loginError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class)
                                    .getNetworkError().createGSDKError(resource.throwable);
                            clearLoginCache(userInfoData);
                            AccountEventReporter.logBindResult(false, bindType,
                                    loginError.getExtraErrorCode(),
                                    loginError.getExtraErrorMessage(),
                                    0);
                            ViewModelProviders.of(AccountManagementActivity.this)
                                    .get(AccountManagementViewModel.class)
                                    .getBindResponse().setValue(AccountErrorHelper.createNetworkErrorResponse());
                            logoutGoogle();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Called for every back press. The activity always finishes, and a cancel event is posted
     * first only when the nav host's child back stack is empty. The nav host fragment must be
     * present, since it is used without a null check.
     */
    public void onBackRequested() {
        NavHostFragment navHostFragment = (NavHostFragment)
                getSupportFragmentManager().findFragmentById(R.id.account_nav_host_fragment);
        List<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments();
        boolean atRootFragment;
        // With no child fragments yet, the activity is not treated as being on the first page, so
        // no cancel event is sent.
        if (fragments == null || fragments.isEmpty()) {
            atRootFragment = false;
        } else {
            atRootFragment = (navHostFragment.getChildFragmentManager().getBackStackEntryCount() == 0);
        }
        if (atRootFragment) { // leaving from the first page cancels the bind
            TTUserInfoResult res = new TTUserInfoResult();
            // The cancel is reported as -102801 with login type 3, the UI bind type, whatever the
            // intent flags say.
            res.gsdkError = new GSDKError(-102801, "");
            LoginStatusEvent loginStatusEvent = new LoginStatusEvent(res, 3);
            EventBus.getDefault().post(loginStatusEvent);
        }
        finish();
    }

    /**
     * Logs in with the mobile and code extras to get the account being bound, then continues
     * through onBindResult. A failed login posts the result event directly and finishes without a
     * bind request.
     */
    private void bindWithMobile(UserInfoData userInfoData, int bindType, HashMap<String, Object> params, long bindStartTime) {
        String mobile = getIntent().getStringExtra("mobile");
        String verifyCode = getIntent().getStringExtra("code");
        PhoneLoginManager.INSTANCE.phoneCodeLogin(this, mobile, verifyCode, new PhoneLoginManager.TTUserInfoCallback() {
            @Override
            public void onSuccess(TTUserInfoResult result) {
                onBindResult(result, userInfoData, bindType, params, bindStartTime);
            }

            @Override
            public void onFailed(TTUserInfoResult result) {
                AccountEventReporter.logBindResult(false, bindType, result.gsdkError.getCode(), result.gsdkError.getMessage(), 0);
                LoginStatusEvent loginStatusEvent = new LoginStatusEvent(result, getLoginType());
                EventBus.getDefault().post(loginStatusEvent);
                AccountManagementActivity.this.finish();
            }
        });
    }

    /**
     * Unbinds after a mobile code check. unBindEmailStr is JSON with "mobile" and "code". Empty
     * input, malformed JSON or a missing value falls through to the -105063 error at the end, and
     * a started check ends in unbind or in reportBindResult.
     */
    private void bindWithMobileCode(UserInfoData userInfoData, HashMap<String, Object> params, int bindType, String unBindEmailStr) {
        if (!TextUtils.isEmpty(unBindEmailStr)) {
            try {
                JSONObject jsonObject = new JSONObject(unBindEmailStr);
                String mobile = jsonObject.optString("mobile", "");
                String code = jsonObject.optString("code", "");
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
                    // Purpose value 26 is sent with the check. Only a successful check adds the
                    // ticket to params and sends the unbind request.
                    MobileApiImpl.instance().checkCode(mobile, code, 26, new CheckCodeCallback() {

                        @Override
                        public void onSuccess(BaseApiResponse response) {
                            handleCheckResult((com.bytedance.sdk.account.api.response.CheckCodeResponse) response);
                        }

                        void handleCheckResult(com.bytedance.sdk.account.api.response.CheckCodeResponse res) {
                            if (res != null && res.success) {
                                params.put("ticket", res.ticket);
                                accountViewModel.unbind(params);
                            } else {
                                // A null response is reported with error -100999, and an
                                // unsuccessful one with its own error value.
                                handleCheckError(res, res != null ? res.error : -100999);
                            }
                        }

                        @Override
                        public void onError(BaseApiResponse response, int errorCode) {
                            handleCheckError((com.bytedance.sdk.account.api.response.CheckCodeResponse) response, errorCode);
                        }

                        void handleCheckError(com.bytedance.sdk.account.api.response.CheckCodeResponse res, int errorCode) {
                            String errorMsg = res != null ? res.errorMsg : "";
                            // A retryable error with no server message gets the localized network
                            // error text, so the caller never receives an empty message in that
                            // case.
                            if (I18nErrorCodeManager.INSTANCE.isRetryableLoginError(errorCode) && TextUtils.isEmpty(errorMsg)) {
                                errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            }
                            UserInfoResponse errorResponse = new UserInfoResponse();
                            errorResponse.data = userInfoData;
                            // code holds the mapped public value and errorCode the raw one.
                            // errorMsg prefers the response's detail message and falls back to the
                            // message chosen above when there is no response.
                            errorResponse.code = I18nErrorCodeManager.INSTANCE.mapLoginErrorCodeAlt(errorCode);
                            errorResponse.message = errorMsg;
                            errorResponse.errorCode = errorCode;
                            errorResponse.errorMsg = res != null ? res.mDetailErrorMsg : errorMsg;
                            reportBindResult(errorResponse, bindType, "passport_fail");
                        }
                    });
                    // Without this return, a started check would also fall through and post the
                    // parameter-missing error.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when the JSON is empty, fails to parse, or lacks mobile or code. It reports
        // -105063 with the parameter-null message.
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        String tip = context.getResources().getString(R.string.gsdk_account_param_null);
        UserInfoResponse errorResponse = new UserInfoResponse();
        errorResponse.data = userInfoData;
        errorResponse.code = -105063;
        errorResponse.message = tip;
        reportBindResult(errorResponse, bindType, "passport_fail");
    }

    /**
     * Reports a failed unbind and posts it to the unbind response. For a null response it logs
     * code -100999 with an empty message and posts null, which the unbind observer ignores.
     * BindReporter is called only when the response carries user data, whose userId it records
     * under the given API tag.
     */
    private void reportBindResult(UserInfoResponse userInfoResponse, int bindType, String apiTag) {
        String dailog = (userInfoResponse != null) ? userInfoResponse.message : "";
        int errorCode = (userInfoResponse != null) ? userInfoResponse.code : -100999;
        AccountEventReporter.logUnbindResult(false, bindType, errorCode, dailog, 0);
        if (userInfoResponse != null && userInfoResponse.data != null) {
            BindReporter.logUnbindFail(
                    errorCode,
                    dailog,
                    apiTag,
                    userInfoResponse.data.userId,
                    LoginPlatformUtil.getPlatformNameByUserType(bindType));
        }
        ViewModelProviders.of(AccountManagementActivity.this)
                .get(AccountManagementViewModel.class)
                .getUnbindResponse().setValue(userInfoResponse);
    }


}
