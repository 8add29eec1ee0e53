/*
 * Runs a third-party authorization login and then exchanges its result for a game account through
 * the account backend. createLoginPlatform returns an adapter whose callbacks turn the passport
 * response into UserInfoData. Depending on the flags, the adapter may offer to bind a visitor
 * account through a dialog or bindVisitor, and each path that continues ends in loginWithPassport,
 * which sends the login request and reports the outcome to the caller's UserInfoCallback.
 * onUserInfoResource separately handles a user-info Resource for a fragment: it merges the result
 * with local accounts, saves it and posts it to AccountViewModel. getInstance hands out one shared
 * manager, and the current TTUserInfo lives in a static field whose setter also pushes the user id
 * and token into IGameSdkConfigService.
 */
package gsdk.impl.account.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.api.GAccountToast;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;
import com.bytedance.ttgame.sdk.module.ui.BaseDialogCancelable;
import com.bytedance.ttgame.sdk.module.ui.BaseGameActivity;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTAccountLoginManager implements TeaConfigProvider {
    private static final String LOG_TAG = "gsdk_login";
    private static final String STATUS_SUCCESS = "success";
    /**
     * Static, so the current user is shared class-wide rather than tied to the singleton instance;
     * getUserInfo and setUserInfo read and write this one slot.
     */
    private static TTUserInfo userInfo;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object,
     * so other threads never see a half-built manager.
     */
    private static volatile TTAccountLoginManager instance;

    private TTAccountLoginManager() {

    }

    /**
     * Lazily creates the single manager with double-checked locking.
     */
    public static TTAccountLoginManager getInstance() {

        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (TTAccountLoginManager.class) {
                if (instance == null) {
                    instance = new TTAccountLoginManager();
                }
            }
        }
        return instance;
    }

    public TTUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Passing null clears the stored user but leaves the id and token last pushed to
     * IGameSdkConfigService untouched.
     */
    public void setUserInfo(TTUserInfo info) {
        TTAccountLoginManager.userInfo = info;
        // User id and token are pushed to the config service only for a non-null user, so that
        // service always mirrors the last non-null user set here.
        if (userInfo != null) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(userInfo.getUserId());
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setTtToken(userInfo.getToken());
        }

    }

    /**
     * Passed as the first argument of AccountEventReporter.sendBindResult: 1 when the visitor bind
     * succeeds, 2 when it fails.
     */
    private int bindSuccessCode = 1;
    private int bindErrorCode = 2;

    /**
     * 根据 can_bind_visitor_account 字段判断是否可以绑定游客账号
     */
    private boolean canBindVisitor(JSONObject rawData) {
        // A null raw object or a missing key both yield false, so the bind offer is only made when
        // the server explicitly allows it.
        return rawData != null && rawData.optBoolean("can_bind_visitor_account", false);
    }

    /**
     * 创建第三方授权登录平台
     */
    @Override
    public com.bytedance.sdk.account.platform.base.AuthorizeCallback createLoginPlatform(final Context context,
                                                                 final Platform platform,
                                                                 final UserInfoCallback callback,
                                                                 final String source,
                                                                 final boolean isCheckBind) {
        // Captured once when the adapter is built, so the cost later reported by onLoginSuccess
        // and onLoginError spans the whole authorization, including time the user spends in the
        // third-party UI.
        final long startTime = System.currentTimeMillis();
        // With no context nothing is created and the login way is not changed; callers receive
        // null instead of an adapter.
        if (context == null) {
            return null;
        }
        final int userType = LoginPlatformUtil.getUserType(platform);

        // Only full logins record the platform's login way; a SimpleUserInfoCallback just wants
        // the authorization result, so the shared login state stays as it was.
        if(!(callback instanceof UserInfoCallback.SimpleUserInfoCallback)){
            //单飞授权登录请求，不修改loginWay
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(userType));
        }

        /**
         * UI_FLAG 不为 0 时使用当前界面展示加载与弹窗
         */
        final BaseGameActivity gameActivity;
        // Loading indicators and the bind dialog need a host screen; when the UI flag is 0 or the
        // context is not a BaseGameActivity, gameActivity stays null and later steps skip all UI.
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag() != 0
                && context instanceof BaseGameActivity) {
            gameActivity = (BaseGameActivity) context;
        } else {
            gameActivity = null;
        }

        // Captured by the adapter so the visitor-bind request in bindVisitor can use the same
        // account API.
        com.bytedance.sdk.account.UserAccountApi passportManager = com.bytedance.sdk.account.UserAccountApiImpl.instance();
        final com.bytedance.sdk.account.platform.PlatformLoginAdapter platForm = new com.bytedance.sdk.account.platform.PlatformLoginAdapter(context, platform.getPlatformId(), platform.getPlatformName()) {

            @Override
            public com.bytedance.sdk.account.api.call.UserApiResponse getErrorResponse(com.bytedance.sdk.account.platform.base.BufferQueue response) {
                // Numeric platform error codes that the error service classifies as custom
                // passport errors are wrapped in a failed UserApiResponse with code 10047. The
                // original code goes into error and the platform message into errorMsg. Anything
                // else, including a parse failure (logged), falls back to the superclass response.
                if (ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).isNumeric(response.platformErrorCode)) {//如果是数字
                    try {
                        int errorCode = Integer.parseInt(response.platformErrorCode);
                        if (ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).isCustomPassportError(errorCode)) {
                            com.bytedance.sdk.account.api.call.UserApiResponse apiResponse = new com.bytedance.sdk.account.api.call.UserApiResponse(false, 10047);
                            apiResponse.error = errorCode;
                            apiResponse.errorMsg = response.platformErrorMsg;
                            return apiResponse;
                        }
                    } catch (Exception e) {
                        LoginLogger.e(LOG_TAG, e.getMessage());
                    }
                }
                return super.getErrorResponse(response);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // For Platform.GooglePlay the bundle's "authCode" is exchanged through
                // ssoWithAuthCodeLogin instead of the default flow. Both overrides of the inner
                // callback simply defer to the superclass handlers.
                if (platform == Platform.GooglePlay) {
                    com.bytedance.sdk.account.impl.ThirdPartyLoginApi.instance().ssoWithAuthCodeLogin(platform.getPlatformId(), platform.getPlatformName(), bundle.getString("authCode"), 0L, null, new com.bytedance.sdk.account.platform.PlatformLoginAdapter.a() {
                        @Override
                        public void onError(com.bytedance.sdk.account.api.call.UserApiResponse apiResponse, int errorCode) {
                            super.onError(apiResponse, errorCode);
                        }

                        @Override
                        public void onSuccess(com.bytedance.sdk.account.api.call.UserApiResponse apiResponse) {
                            super.onSuccess(apiResponse);
                        }
                    });


                } else {
                    super.onSuccess(bundle);
                }
            }

            @Override
            public void onLoginSuccess(com.bytedance.sdk.account.api.call.UserApiResponse response) {
                // Elapsed time since createLoginPlatform was called, reported with the platform
                // name in the auth-login result event.
                long costTime = System.currentTimeMillis() - startTime;
                String platformName = LoginPlatformUtil.getPlatformNameByPassportPlatformName(c);

                // The granted permission is read from dataTip only when dataTip exists; otherwise
                // null is reported.
                String grantePermission = null;
                if (response.dataTip != null) {
                    grantePermission = response.dataTip.getString("granted_permission");
                }
                /*当前登录结果*/
                AccountEventReporter.sendAuthLoginResult(0, null,
                        costTime, platformName, grantePermission);

                // 转换登录数据
                final UserInfoData data = convertLoginResult(response);
                // The login way stored with the converted data is the user type derived from the
                // platform, replacing whatever the conversion left there.
                data.loginWay = userType;

                /*单飞授权登录，只返回结果不处理登录态*/
                if(callback instanceof UserInfoCallback.SimpleUserInfoCallback){
                    final long cbStartTime = System.currentTimeMillis();
                    UserInfoResponse success = new UserInfoResponse();
                    success.data = data;
                    callback.onSuccess(success);
                    LoginLogger.d(LOG_TAG, "onLoginSuccess: 第三方授权登录成功");
                    return;
                }

                // The visitor-bind offer applies only to user type 2 when the server allows
                // binding and a live activity exists. With cleanApp set, the dialog is skipped and
                // login starts under a loading indicator. Otherwise the dialog routes the confirm
                // choice to bindVisitor and the cancel choice to showLoadingAndLogin, and both end
                // in loginWithPassport.
                if (userType == 2 && data.canBindVisitor) {
                    if (gameActivity != null && !gameActivity.isFinishing()) {
                        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp) {
                            gameActivity.showLoading();
                            loginWithPassport(gameActivity, platform, callback, isCheckBind, response, data, source);
                            return;
                        }
                        Context appContext = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
                        new BaseDialogCancelable(gameActivity).show(appContext.getString(R.string.gsdk_account_bind_guest_account_tip),
                                appContext.getString(R.string.gsdk_account_go_bind),
                                appContext.getString(R.string.gsdk_account_cancel),
                                () -> bindVisitor(gameActivity, passportManager, data, platform, callback, isCheckBind, response, source, context),
                                () -> showLoadingAndLogin(gameActivity, platform, callback, isCheckBind, response, data, source));
                        // The dialog-shown event is sent as soon as the dialog is displayed,
                        // before the user picks either option.
                        AccountEventReporter.sendBindDialogShow();
                    } else {
                        // Without a live activity no dialog can be shown, so login proceeds
                        // directly and the bind offer is dropped.
                        loginWithPassport(gameActivity, platform, callback, isCheckBind, response, data, source);
                    }
                } else {
                    loginWithPassport(gameActivity, platform, callback, isCheckBind, response, data, source);
                }
            }

            // Cancel branch of the bind dialog: it shows loading when possible, logs in without
            // binding and records choice 2, where bindVisitor records 1.
            private void showLoadingAndLogin(BaseGameActivity gameActivity, Platform platform, UserInfoCallback callback, boolean isCheckBind, com.bytedance.sdk.account.api.call.UserApiResponse response, UserInfoData data, String source) {
                if (gameActivity != null) {
                    gameActivity.showLoading();
                }
                loginWithPassport(gameActivity, platform, callback, isCheckBind, response, data, source);
                AccountEventReporter.sendBindChoice(2);
            }

            @Override
            public void onLoginError(com.bytedance.sdk.account.api.call.UserApiResponse response) {
                // The passport failure is converted twice: into a UserInfoResponse for the
                // callback and into a GSDKError whose extra code and message go into the
                // auth-login result event.
                LoginLogger.d(LOG_TAG, "onLoginFailed: 第三方授权登录失败:" + response.mDetailErrorCode + "," + response.error);
                UserInfoResponse userInfoResponse = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertPassportErrorToUserInfoResponse(response);
                GSDKError gsdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertPassportError(response);
                String platformName = LoginPlatformUtil.getPlatformNameByPassportPlatformName(c);
                long costTime = System.currentTimeMillis() - startTime;
                /*失败登录-的原因*/
                AccountEventReporter.sendAuthLoginResult(gsdkError.getExtraErrorCode(),
                        gsdkError.getExtraErrorMessage(),
                        costTime,platformName,null);
                // Simple callbacks get the error without the log-id error report; full logins send
                // that report before notifying the callback.
                if(callback instanceof UserInfoCallback.SimpleUserInfoCallback){
                    callback.onError(userInfoResponse);
                    return;
                }
                AccountEventReporter.reportErrorWithLogId(gsdkError, response.logId);
                callback.onError(userInfoResponse);
            }
        };

        // On the i18n flavor the adapter is given the platform's auth settings before it is
        // returned.
        if (FlavorUtilKt.isI18nFlavor()) {//国际版
            platForm.setAppAuth(platform.getAuth());
        }

        return platForm;
    }

    /**
     * Confirm branch of the bind dialog. It shows loading, asks the passport API to bind the
     * visitor account and then logs in whatever the bind outcome. A null response in either
     * callback ends it without logging in.
     */
    private void bindVisitor(final BaseGameActivity gameActivity, com.bytedance.sdk.account.UserAccountApi passportManager,
                             final UserInfoData data, final Platform platform, final UserInfoCallback callback,
                             final boolean isCheckBind, final com.bytedance.sdk.account.api.call.UserApiResponse response, final String source, final Context context) {
        if (gameActivity != null) {
            gameActivity.showLoading();
        }
        final long bindStartTime = System.currentTimeMillis();
        passportManager.bindVisitorAccount(new com.bytedance.sdk.account.api.callback.BindVisitorCallback() {
            @Override
            public void onSuccess(com.bytedance.sdk.account.api.response.BindVisitorResponse apiResponse) {

                // Both timestamps are taken on arrival of the response. The first feeds the
                // scene-aware success report and the second the request-duration report, each
                // measured from bindStartTime.
                long bindSuccessTime = System.currentTimeMillis();
                if (apiResponse == null) {
                    return;
                }
                long requestFinishTime = System.currentTimeMillis();
                /*绑定成功*/
                AccountEventReporter.sendBindResult(TTAccountLoginManager.this.bindSuccessCode, null, null, 2);
                // Scene-specific bind reports need LoginActivity's isDismissible, so they are sent
                // only when the host is a LoginActivity.
                if (gameActivity != null && gameActivity instanceof LoginActivity) {
                    LoginActivity loginActivity = (LoginActivity) gameActivity;
                    /*绑定-总计用时*/
                    BindReporter.sendBindSuccess(data.userId, BindSceneUtil.getScene(2, loginActivity.isDismissible()),
                            bindSuccessTime - bindStartTime);

                }
                /*绑定-请求用时*/
                BindReporter.sendBindRequestDuration(requestFinishTime - bindStartTime);

                // A successful bind continues into the normal backend login using the same
                // passport response and converted data.
                loginWithPassport(gameActivity, platform, callback, isCheckBind, response, data, source);
            }



            @Override
            public void onError(com.bytedance.sdk.account.api.response.BindVisitorResponse apiResponse, int error) {
                if (apiResponse == null) {
                    return;
                }
                // The toast and the failed bind-result event are sent only when the server
                // supplied a non-empty message; the BindReporter error reports below are sent
                // either way, tagged -100018.
                if (!TextUtils.isEmpty(apiResponse.errorMsg)) {
                    GAccountToast.newBuilder(context, apiResponse.errorMsg);
                    /*绑定-失败原因*/
                    AccountEventReporter.sendBindResult(TTAccountLoginManager.this.bindErrorCode, String.valueOf(error), apiResponse.errorMsg, 2);
                }
                if (gameActivity != null && gameActivity instanceof LoginActivity) {
                    LoginActivity loginActivity = (LoginActivity) gameActivity;
                    BindReporter.sendBindErrorWithScene(-100018, apiResponse.error, apiResponse.errorMsg,
                            BindSceneUtil.getScene(2, loginActivity.isDismissible()));

                }

                /*绑定-失败*/
                BindReporter.sendBindError(-100018, error, apiResponse.errorMsg);
                // A failed bind does not block the user: login proceeds as if binding had been
                // declined.
                loginWithPassport(gameActivity, platform, callback, isCheckBind, response, data, source);
            }
        });
        /*选择绑定*/
        AccountEventReporter.sendBindChoice(1);
    }


    /**
     * Handles a user-info Resource for a fragment. It returns at once if the fragment or its
     * context is gone, and does nothing for a null resource. For any status other than LOADING,
     * the resulting UserInfoResponse is posted to the activity's AccountViewModel live event.
     */
    @Override
    public void onUserInfoResource(Fragment fragment, Resource<UserInfoResponse> resource,
                                   List<Object> localAccountsList, int userType, String source) {
        long requestFinishTime = System.currentTimeMillis();

        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        if (resource != null) {
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            // Stays 0 unless the status is SUCCESS; it timestamps the start of success handling
            // for the login-success duration.
            long removeTTUserTime = 0;
            GSDKError sdkError;
            switch (resource.status) {
                case LOADING:
                    break;
                case SUCCESS:
                    removeTTUserTime = System.currentTimeMillis();
                    userInfoResponse = resource.data;

                    if (userInfoResponse != null) {
                        if (userInfoResponse.isSuccess()) {
                            UserInfoData netWorkData = userInfoResponse.data;
                            // Every local account whose userId matches the network data gets its
                            // fields merged into it. If several entries share that id, each merges
                            // in turn, and the last one's values win.
                            for (Object localAccount : localAccountsList) {
                                if (localAccount instanceof UserInfoData && netWorkData != null && ((UserInfoData)localAccount).userId == netWorkData.userId) {
                                    mergeUserInfo((UserInfoData) localAccount, netWorkData);
                                    userInfoResponse.data = netWorkData;
                                }
                            }


                            new LoginRepository().saveUserInfo(netWorkData);
                            // Auto-login is enabled only on a successful response; the failure
                            // branch below turns it off.
                            SpUtil.setSharedPreferences("is_auto_login", true, fragment.getContext().getApplicationContext());

                            /*登录成功 总共用时*/
                            if (netWorkData != null) {
                                // The multi-bind status is kept in a static global on
                                // AccountConstants.AuthConfig, so it is shared by all later
                                // readers.
                                AccountConstants.AuthConfig.multiBindStatus = netWorkData.multiBindStatus;
                                AccountEventReporter.sendLoginResult((String) null, null, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), source);
                                long costTime = removeTTUserTime - requestFinishTime;
                                BindReporter.sendLoginSuccess(netWorkData.userId,
                                        LoginPlatformUtil.getPlatformNameByUserType(netWorkData.userType),
                                        costTime);

                            }


                        } else {
                            SpUtil.setSharedPreferences("is_auto_login", false, fragment.getContext().getApplicationContext());
                            int errorCode = userInfoResponse.code;
                            String errorMessage = userInfoResponse.message;
                            UserInfoData userInfoData = userInfoResponse.data;
                            // -1 is reported as the user id when the failed response carries no
                            // data.
                            long userId = userInfoData != null ? userInfoData.userId : -1;
                            String platformName = LoginPlatformUtil.getPlatformNameByUserType(userType);
                            BindReporter.sendLoginFail(errorCode, errorMessage, userId,
                                    platformName, "bsdk_fail");

                            if (userInfoResponse != null) {
                                sdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);
                                AccountEventReporter.sendLoginResult(String.valueOf(sdkError.getExtraErrorCode()), sdkError.getMessage(),
                                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), source);
                                AccountEventReporter.reportErrorWithLogId(sdkError, userInfoResponse.logId);

                            }
                            // The retry dialog is shown only for codes AccountErrorHelper treats
                            // as network errors; other failures are reported and posted without a
                            // dialog.
                            if (fragment != null && AccountErrorHelper.isNetworkError(userInfoResponse.code)) {
                                AccountDialogHelper.showErrorDialog(fragment.getActivity(), userType);
                            }
                        }
                    }

                    break;
                case ERROR:
                    // A transport error first dismisses any loading dialog the host activity
                    // shows, then builds an error response from the throwable and request URL so
                    // the error can be reported, toasted and posted like a server error.
                    if (fragment.getActivity() instanceof IProgressDialog) {
                        ((IProgressDialog)fragment.getActivity()).dismissLoadingDialog();
                    }
                    userInfoResponse = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).getNetworkError()
                            .createUserInfoResponse(resource.throwable, resource.requestUrl);
                    sdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);
                    AccountEventReporter.sendLoginResult(String.valueOf(sdkError.getExtraErrorCode()), sdkError.getExtraErrorMessage(),
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                            source);
                    AccountEventReporter.reportNetworkError(sdkError, resource.throwable, resource.requestUrl);
                    GAccountToast.newBuilder(fragment.getActivity(), sdkError.getMessage());
                    break;
                default:
                    break;
            }

            // A SUCCESS whose data was null still posts a null response here, so observers must
            // handle null.
            if (Resource.Status.LOADING != resource.status && fragment.getActivity() != null) {
                ViewModelProviders.of(fragment.getActivity())
                        .get(AccountViewModel.class).getUserInfoLiveEvent().setValue(userInfoResponse);
            }
        }
    }


    /**
     * Copies each field of UserInfoData into a new TTUserInfo, returning null for null input. As a
     * side effect it stores the awemeName in IGameSdkConfigService.
     */
    public TTUserInfo toTTUserInfo(UserInfoData data) {
        if (data == null) {
            return null;
        }
        TTUserInfo userInfo = new TTUserInfo();
        userInfo.setUserId(data.userId);
        userInfo.setAvatarUrl(data.avatarUrl);
        userInfo.setEternalAvatar(data.eternalAvatar);
        userInfo.setBound(data.isBound);
        userInfo.setLoginTime(data.loginTime);
        userInfo.setNickname(data.nickname);
        userInfo.setEncryptedNickname(data.encryptedNickname);
        userInfo.setPay(data.isPay);
        userInfo.setSdkOpenId(data.sdkOpenId);
        userInfo.setToken(data.token);
        userInfo.setUserType(data.userType);
        userInfo.setVerified(data.isVerified);
        userInfo.setMobile(data.mobile);
        userInfo.setHasPwd(data.hasPwd);
        userInfo.setEmail(data.email);
        userInfo.setAwemeName(data.awemeName);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAwemeName(userInfo.awemeName);
        //登录连接关系设置
        userInfo.setCanBindVisitor(data.canBindVisitor);
        userInfo.setLoginWay(data.loginWay);
        // Connection info is handed over as stored here; toUserInfoData parses it back with
        // parseConnectInfos.
        userInfo.setConnectInfos(data.connect_infos);
        userInfo.accountCode = data.accountCode;
        userInfo.awemeSecPlatformUid = data.awemeSecPlatformUid;
        userInfo.setPassportUid(data.ttUserId);
        userInfo.setTaptapName(data.taptapName);
        userInfo.setCancelLogoff(data.cancelLogoff);

        return userInfo;
    }

    /**
     * Reverse of toTTUserInfo: builds UserInfoData from a TTUserInfo, returning null for null
     * input, and also updates the awemeName in IGameSdkConfigService.
     */
    public UserInfoData toUserInfoData(TTUserInfo ttUserInfo) {
        if (ttUserInfo == null) {
            return null;
        }

        UserInfoData userInfo = new UserInfoData();
        userInfo.userId = ttUserInfo.getUserId();
        userInfo.avatarUrl = ttUserInfo.getAvatarUrl();
        userInfo.eternalAvatar = ttUserInfo.getEternalAvatar();
        userInfo.isBound = ttUserInfo.isBound();
        userInfo.loginTime = ttUserInfo.getLoginTime();
        userInfo.nickname = ttUserInfo.getNickname();
        userInfo.encryptedNickname = ttUserInfo.getEncryptedNickname();
        userInfo.isPay = ttUserInfo.isPay();
        userInfo.sdkOpenId = ttUserInfo.getSdkOpenId();
        userInfo.token = ttUserInfo.getToken();
        userInfo.userType = ttUserInfo.getUserType();
        userInfo.isVerified = ttUserInfo.isVerified();
        userInfo.mobile = ttUserInfo.getMobile();
        userInfo.hasPwd = ttUserInfo.isHasPwd();
        userInfo.email = ttUserInfo.getEmail();
        userInfo.awemeName = ttUserInfo.getAwemeName();
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAwemeName(userInfo.awemeName);
        //登录连接关系设置
        userInfo.canBindVisitor = ttUserInfo.isCanBindVisitor();
        userInfo.loginWay = ttUserInfo.getLoginWay();
        userInfo.connect_infos = ttUserInfo.parseConnectInfos(ttUserInfo.getConnect_infos());
        userInfo.accountCode = ttUserInfo.accountCode;
        userInfo.awemeSecPlatformUid = ttUserInfo.awemeSecPlatformUid;
        userInfo.ttUserId = ttUserInfo.getPassportUid();
        userInfo.taptapName = ttUserInfo.getTaptapName();
        return userInfo;
    }

    /**
     * Converts a passport login response into UserInfoData. A response without a user yields an
     * object with default fields. Only the CN flavor fills nickname, avatar, the password and
     * bind-visitor flags, and the mobile and email taken from the bind map; other flavors get just
     * ttUserId.
     */
    public UserInfoData convertLoginResult(com.bytedance.sdk.account.api.call.UserApiResponse response) {
        if (response == null) {
            return null;
        }
        UserInfoData ttUserInfo = new UserInfoData();
        com.bytedance.sdk.account.user.PassportUser passportUser = response.userInfo;
        if (passportUser != null) {
            ttUserInfo.ttUserId = passportUser.getUserId();
            if (FlavorUtilKt.isCnFlavor()) {
                ttUserInfo.nickname = ((com.ss.android.account.c) response.userInfo).getUserName();
                ttUserInfo.avatarUrl = ((com.ss.android.account.c) response.userInfo).getAvatarUrl();
                Map<String, com.ss.android.account.model2.a> bindInfoMap = response.userInfo.getBindMap();
                // userType has not been set on the fresh object at this point, so this comparison
                // sees the field's default value.
                ttUserInfo.isBound = ttUserInfo.userType == 2;
                JSONObject userRawData = response.userInfo.getRawData();
                ttUserInfo.hasPwd = hasPassword(userRawData);
                ttUserInfo.canBindVisitor = canBindVisitor(userRawData);
                ttUserInfo.mobile = getBindNickname(bindInfoMap, "mobile");

                ttUserInfo.email = getBindNickname(bindInfoMap, "email");
            }
        }

        return ttUserInfo;
    }

    /**
     * Same conversion as convertLoginResult but from a PassportUser. The nickname prefers
     * screenName and falls back to getUserName when that is empty.
     */
    public UserInfoData convertUserInfo(com.bytedance.sdk.account.user.PassportUser user) {
        if (user == null) {
            return null;
        }
        UserInfoData ttUserInfo = new UserInfoData();

        ttUserInfo.ttUserId = user.getUserId();
        //国内版填充
        if (FlavorUtilKt.isCnFlavor()) {

            com.ss.android.account.c userCn = (com.ss.android.account.c) user;
            ttUserInfo.nickname = userCn.screenName;
            if (TextUtils.isEmpty(ttUserInfo.nickname)) {
                ttUserInfo.nickname = userCn.getUserName();
            }
            ttUserInfo.avatarUrl = userCn.getAvatarUrl();

            Map<String, com.ss.android.account.model2.a> bindInfoMap = user.getBindMap();

            ttUserInfo.isBound = ttUserInfo.userType == 2;
            JSONObject userRawData = user.getRawData();
            ttUserInfo.hasPwd = hasPassword(userRawData);
            ttUserInfo.canBindVisitor = canBindVisitor(userRawData);
            ttUserInfo.mobile = getBindNickname(bindInfoMap, "mobile");

            ttUserInfo.email = getBindNickname(bindInfoMap, "email");

        }
        return ttUserInfo;
    }

    /**
     * 将本地 userInfo 的字段合并到 newUserInfo
     */
    public void mergeUserInfo(UserInfoData userInfo, UserInfoData newUserInfo) {
        if (userInfo == null || newUserInfo == null) {
            return;
        }
        //字段保持一致
        newUserInfo.ttUserId = userInfo.ttUserId;
        newUserInfo.isScLogin = userInfo.isScLogin;
        //登录方式不保存空字段
        if (userInfo.loginWay != 0) {
            newUserInfo.loginWay = userInfo.loginWay;
        }

        //国内字段
        if (FlavorUtilKt.isCnFlavor()) {
            newUserInfo.email = userInfo.email;
            newUserInfo.mobile = userInfo.mobile;
            newUserInfo.hasPwd = userInfo.hasPwd;
            newUserInfo.userType = userInfo.userType;
            newUserInfo.nickname = userInfo.nickname;
            newUserInfo.avatarUrl = userInfo.avatarUrl;
            newUserInfo.eternalAvatar = userInfo.eternalAvatar;
            newUserInfo.isBound = userInfo.isBound;
            newUserInfo.awemeName = userInfo.awemeName;
            newUserInfo.canBindVisitor = userInfo.canBindVisitor;
            newUserInfo.awemeSecPlatformUid = userInfo.awemeSecPlatformUid;
            newUserInfo.taptapName = userInfo.taptapName;
        }

        //加密与云游戏字段
        newUserInfo.encrypted = userInfo.encrypted;
        newUserInfo.isCloudGameLogin = userInfo.isCloudGameLogin;
    }


    /**
     * 根据 has_password 字段判断是否设置了密码
     *
     */
    private boolean hasPassword(JSONObject userRawData) {
        String hasPassword = null;
        try {
            if (userRawData != null) {
                hasPassword = userRawData.getString("has_password");
            }
        } catch (JSONException e) {
            LoginLogger.w(LOG_TAG, e);
        }
        if ("1".equals(hasPassword)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks through the bind map for the first value whose mName equals the key argument ("mobile"
     * or "email") and returns its mNickname. It returns "" for a null map or when nothing matches;
     * if several values match, map iteration order decides which one wins.
     */
    private String getBindNickname(Map<String, com.ss.android.account.model2.a> bindInfoMap, String mobile) {
        String nickName = "";
        if (bindInfoMap == null) {
            return nickName;
        }

        for (Map.Entry<String, com.ss.android.account.model2.a> entry : bindInfoMap.entrySet()) {
            if (entry.getValue().mName.equals(mobile)) {
                nickName = entry.getValue().mNickname;
                break;
            }
        }

        return nickName;
    }

    /**
     * passport第三方登录
     */
    void loginWithPassport(final Activity activity, final Platform platform, final UserInfoCallback callback, final boolean isCheckBind, final com.bytedance.sdk.account.api.call.UserApiResponse response, final UserInfoData data, final String source) {
        final long httpStartTime = System.currentTimeMillis();


        if (activity instanceof IProgressDialog && !activity.isFinishing()) {
            ((IProgressDialog) activity).dismissLoadingDialog();
        }

        NetworkOnlyBoundResource<UserInfoResponse> observer = new NetworkOnlyBoundResource<UserInfoResponse>() {
            @Override
            @NonNull
            protected LiveData<com.bytedance.ttgame.main.internal.net.ApiResponse<UserInfoResponse>> createCall() {
                // The request body always carries login_id and ui_flag. The CN flavor uses
                // loginCn. Other flavors add user_type and, only when isCheckBind is true,
                // is_check_bind=1, and they use the privatized host when the retrofit service says
                // so.
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit().create(AccountApi.class);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                hashMap.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                if (FlavorUtilKt.isCnFlavor()) {
                    return accountApi.loginCn(true,
                            hashMap);
                } else {
                    int userType = LoginPlatformUtil.getUserType(platform);
                    hashMap.put("user_type", userType);
                    if (isCheckBind) {
                        hashMap.put("is_check_bind", 1);
                    }
                    if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                        return accountApi.loginPrivatization(true, hashMap);
                    }
                    return accountApi.login(true, hashMap);
                }
            }

        };

        // observeForever needs no lifecycle owner, so results are delivered even if the activity
        // goes away; the observer is never removed within this method.
        observer.asLiveData().observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((Resource<UserInfoResponse>) o);
            }

            private void handleResult(@Nullable Resource<UserInfoResponse> resource) {
                if (resource == null) {
                    return;
                }

                switch (resource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        UserInfoResponse userInfoResponse = resource.data;
                        if (userInfoResponse != null) {
                            // Code 0 means success. The passport-derived data is merged over the
                            // network result, saved and reported, and then callback.onSuccess is
                            // called.
                            if (userInfoResponse.code == 0) {
                                final long updtate_userInfo_startTime = System.currentTimeMillis();
                                UserInfoData netWorkData = userInfoResponse.data;
                                TTAccountLoginManager.this.mergeUserInfo(data, netWorkData);
                                new LoginRepository().saveUserInfo(netWorkData);
                                userInfoResponse.data = netWorkData;
                                LoginLogger.d(LOG_TAG, "onLoginSuccess: passport授权登录成功");
                                /*当前登录结果*/
                                AccountEventReporter.sendLoginResult((String) null, null, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), source);
                                callback.onSuccess(userInfoResponse);

                                // The multi-bind status is refreshed only for platforms whose user
                                // type is not 2, and only after the callback has run.
                                if (LoginPlatformUtil.getUserType(platform) != 2 && netWorkData != null) {
                                    AccountConstants.AuthConfig.multiBindStatus = netWorkData.multiBindStatus;
                                }

                            } else {
                                LoginLogger.d(LOG_TAG, "onLoginFail: passport授权登录失败");
                                GSDKError sdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);
                                AccountEventReporter.sendPassportLoginFail(sdkError.getExtraErrorCode(),sdkError.getExtraErrorMessage(),source);

                                // For verify-code errors with a passport user available, the third
                                // onFailure argument is that user's id; otherwise it is the extra
                                // error code, and the error is also reported with the log id.
                                if (AccountErrorHelper.isVerifyCodeError(userInfoResponse.code) && response != null && response.userInfo != null) {
                                    callback.onFailure(sdkError.getCode(), sdkError.getMessage(), response.userInfo.getUserId());
                                } else {
                                    AccountEventReporter.reportErrorWithLogId(sdkError, userInfoResponse.logId);
                                    callback.onFailure(sdkError.getCode(), sdkError.getMessage(), sdkError.getExtraErrorCode());
                                }
                            }
                        }

                        break;
                    case ERROR:
                        // Network failures build the error from the throwable, report it and show
                        // a toast on the activity; callback is not notified in this branch.
                        final GSDKError sdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(resource.throwable);
                        AccountEventReporter.sendPassportLoginFail(sdkError.getExtraErrorCode(),sdkError.getExtraErrorMessage(),source);
                        AccountEventReporter.reportNetworkError(sdkError, resource.throwable, resource.requestUrl);
                        GAccountToast.newBuilder(activity, sdkError.getMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
