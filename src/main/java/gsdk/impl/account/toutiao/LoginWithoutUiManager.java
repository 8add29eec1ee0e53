/*
 * Runs the account login flows that have no SDK login screen: login by a stored history account,
 * auto-login, login by user type, and creating, changing, querying and logging in with a
 * succession code. The plain account calls go to LoginHelper.INSTANCE. Where a UserInfoResponse
 * comes back, it is turned into a TTUserInfoResult through TTAccountLoginManager and
 * ITTAccountErrorHandleService. The succession-code methods build a NetworkOnlyBoundResource; its
 * createCall picks the privatized or the regular AccountApi endpoint, and an observer on its
 * LiveData turns each SUCCESS or ERROR Resource into a callback, a BindReporter event and log
 * lines. Shared state lives outside the class: the current user in TTAccountLoginManager, the
 * "is_auto_login" preference and AccountConstants.AuthConfig.multiBindStatus. When the server
 * answers with a verification challenge, SharkProcessingHelper shows a dialog, and a passed
 * verification repeats the same request.
 */
package gsdk.impl.account.toutiao;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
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
import com.bytedance.ttgame.module.account.toutiao.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.internal.SuccessionCodeData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Has no mutable fields, so each request keeps its own callback, parameters and start time inside
 * its anonymous classes, and overlapping calls deliver their results independently.
 */
public class LoginWithoutUiManager {
    private static final String TAG = "gsdk_account_login_without_ui_manager";

    /**
     * Logs in as a stored history account identified by userInfoData.userId. userInfoData must be
     * non-null, because its field is read before any check. The anonymous callback below converts
     * the helper's UserInfoResponse into the TTUserInfoResult shape the caller expects.
     */
    public void getUserInfo(UserInfoData userInfoData, ICallback<TTUserInfoResult> ttUserInfoResultICallback) {
        LoginHelper.INSTANCE.loginByUserId(userInfoData.userId, new ICallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse ts) {
                handleSuccess(ts);
            }

            @Override
            public void onFailed(UserInfoResponse ts) {
                handleError(ts);
            }

            public void handleSuccess(UserInfoResponse data) {

                // The null check sits here and not before the request, so a null callback still
                // lets loginByUserId run; only the delivery of the result is skipped.
                if (ttUserInfoResultICallback != null) {
                    TTUserInfoResult result = new TTUserInfoResult();
                    // Only the response's data object is converted; gsdkError is not assigned on
                    // this success path.
                    result.data = TTAccountLoginManager.getInstance().toTTUserInfo(data.data);
                    ttUserInfoResultICallback.onSuccess(result);
                }
            }

            public void handleError(UserInfoResponse data) {
                if (ttUserInfoResultICallback != null) {
                    TTUserInfoResult result = new TTUserInfoResult();
                    // The whole failed response is passed to the error-handling service, which
                    // builds the GSDKError returned in result.gsdkError; result.data is not set on
                    // failure.
                    result.gsdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(data);
                    ttUserInfoResultICallback.onFailed(result);
                }
            }
        });
    }

    /**
     * The callback is passed straight through, so the list or failure comes from LoginHelper
     * unchanged.
     */
    public void getUserInfoList(ICallback<List<UserInfoData>> userInfoDataListICallback) {
        LoginHelper.INSTANCE.fetchHistoryAccounts(userInfoDataListICallback);
    }

    /**
     * Removes a saved history account by its user id; resultCallback receives whatever Boolean
     * LoginHelper reports.
     */
    public void deleteUserInfo(UserInfoData userInfoData, ICallback<Boolean> resultCallback) {
        LoginHelper.INSTANCE.deleteAccount(userInfoData.userId, resultCallback);
    }

    /**
     * Asks LoginHelper to log in again with the stored session, forwarding needRefresh as the last
     * argument. Success and failure are converted in the same way as in getUserInfo, and a null
     * callback again only skips delivery.
     */
    public void fetchUserInfo(ICallback<TTUserInfoResult> ttUserInfoResultICallback, boolean needRefresh) {
        LoginHelper.INSTANCE.autoLogin(new ICallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse ts) {
                handleSuccess(ts);
            }

            @Override
            public void onFailed(UserInfoResponse ts) {
                handleError(ts);
            }

            public void handleSuccess(UserInfoResponse data) {


                if (ttUserInfoResultICallback != null) {
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.data = TTAccountLoginManager.getInstance().toTTUserInfo(data.data);
                    ttUserInfoResultICallback.onSuccess(result);
                }


            }

            public void handleError(UserInfoResponse data) {
                if (ttUserInfoResultICallback != null) {
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.gsdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(data);
                    ttUserInfoResultICallback.onFailed(result);
                }
            }
        }, needRefresh);
    }

    /**
     * userType 1 goes to the visitor login and every other value goes to loginByUserType. For
     * example, userType 1 becomes visitorLogin(activity, "normal", null, 0L, callback). The raw
     * UserInfoResponse reaches the caller without conversion into a TTUserInfoResult.
     */
    public void login(Activity activity, int userType, ICallback<UserInfoResponse> ttUserInfoResultICallback) {
        if (userType == 1) {
            LoginHelper.INSTANCE.visitorLogin(activity, "normal", null, 0L, ttUserInfoResultICallback);
        } else {
            LoginHelper.INSTANCE.loginByUserType(activity, "normal", userType, null, 0L, false, ttUserInfoResultICallback);
        }
    }

    /**
     * 生成接续密码
     * <p>
     * 返回创建的结果，成功后可以获取创建的接续密码和接续ID
     *
     * @param successionCode   接续密码
     * @param callback 接续密码的回调
     */
    public void createSuccessionCode(String successionCode, ICallback<TTSuccessionCodeResult> callback) {
        // With no callback there is nowhere to deliver the outcome, so the method only logs:
        // nothing is validated, reported or sent.
        if (callback == null) {
            LoginLogger.e(TAG, "createSuccessionCode -> callback is null");
            return;
        }

        //校验接续密码格式
        if (successionCode == null || successionCode.length() < 8 || successionCode.length() > 20) {
            // Reached when the code is null or its length is outside 8..20, e.g. the 7-character
            // "abc1234". The caller gets -105060 as the GSDKError code with 0 as the extra code,
            // and BindReporter receives the same number and localized message.
            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                    .getResources().getString(R.string.gsdk_account_succession_code_length_error_message);
            callback.onFailed(createErrorResult(-105060, message));
            BindReporter.reportSuccessionCodeError(-105060, message);
            LoginLogger.e(TAG, "createSuccessionCode -> succession code length error");
            return;
        }

        // Length is already known to be 8..20 here, so this pattern decides the content. The
        // string may hold only ASCII letters and digits, and it must contain characters from at
        // least two of the three classes upper case, lower case and digits. So "abcd1234" and
        // "ABCDefgh" pass, while "abcdefgh" (one class) and "abcd-123" (a symbol) fail with
        // -105061.
        if (!RegexUtil.matches("(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$",
                successionCode)) {
            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                    .getResources().getString(R.string.gsdk_account_succession_code_format_error_message);
            callback.onFailed(createErrorResult(-105061, message));
            BindReporter.reportSuccessionCodeError(-105061, message);
            LoginLogger.e(TAG, "createSuccessionCode -> succession code format error");
            return;
        }

        // The start event and start time are taken only after validation, so rejected input is
        // reported as a succession-code error and never as a failed creation request.
        AccountEventReporter.onCreateSuccessionCodeStart();
        long reportStartTime = System.currentTimeMillis();
        new NetworkOnlyBoundResource<SuccessionCodeResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                // The token is sent only when TTAccountLoginManager holds a current user and the
                // config service has a non-empty unique id; otherwise the request carries just the
                // new code. Only the key set of params is logged, so the code and token values
                // stay out of the log.
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit().create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                if (TTAccountLoginManager.getInstance().getUserInfo() != null && hasUniqueId()) {
                    params.put("token", TTAccountLoginManager.getInstance().getUserInfo().getToken());
                }
                params.put("succession_code", successionCode);
                LoginLogger.d(TAG, "createSuccessionCode -> create call, params: %s", params.keySet().toString());
                // The privatized-host flag alone chooses between the two endpoints; both receive
                // true and the same params map.
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                    return accountApi.createCodePrivatization(true, params);
                }
                return accountApi.createCode(true, params);
            }
        }.asLiveData().observeForever(new Observer<Resource<SuccessionCodeResponse>>() {
            // Registered with observeForever, so the observer is active without a lifecycle owner.
            // Statuses other than SUCCESS and ERROR fall to default and are ignored, so the
            // callback fires once per final result.
            @Override
            public void onChanged(@Nullable Resource<SuccessionCodeResponse> resource) {
                // A null emission carries nothing to report and is skipped without calling back.
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        SuccessionCodeResponse successionCodeResponse = resource.data;
                        if (successionCodeResponse != null) {
                            // Both a non-zero code and a zero code without a successionCode object
                            // count as failure. ServerErrorCodeMapping gives the public code, the
                            // raw server code and message go in the extra fields, and data is the
                            // "-1"/"-1" pair, so the caller still gets a non-null info object.
                            if (successionCodeResponse.code != 0 || successionCodeResponse.successionCode == null) {
                                TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                                result.gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(successionCodeResponse.code), successionCodeResponse.message,
                                        successionCodeResponse.code, successionCodeResponse.message);
                                result.data = new TTSuccessionCodeInfo("-1", "-1");
                                callback.onFailed(result);
                                BindReporter.reportCreateFail(successionCodeResponse.code, successionCodeResponse.message);
                            } else {
                                // On success the id and code come from the server's object, not
                                // from the input string. The report measures the time since
                                // reportStartTime, e.g. 420 ms if the response arrives 420 ms
                                // after the request was set up.
                                SuccessionCodeData successionCodeData = successionCodeResponse.successionCode;
                                TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                                result.gsdkError = new GSDKError(successionCodeResponse.code, successionCodeResponse.message);
                                result.data = new TTSuccessionCodeInfo(successionCodeData.succession_id, successionCodeData.succession_code);
                                callback.onSuccess(result);
                                BindReporter.reportCreateSuccess(System.currentTimeMillis() - reportStartTime);
                            }
                            LoginLogger.d(TAG, "createSuccessionCode -> status: ERROR, code: %s, message: %s", successionCodeResponse.code, successionCodeResponse.message);
                        }
                        break;
                    case ERROR:
                        // A transport failure: the network error factory turns the throwable into
                        // the GSDKError, and its extra code and message are what BindReporter
                        // receives.
                        GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(resource.throwable);
                        GAccountToast.newBuilder(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), gsdkError.getMessage());
                        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                        result.gsdkError = gsdkError;
                        result.data = new TTSuccessionCodeInfo("-1", "-1");
                        LoginLogger.d(TAG, "createSuccessionCode -> status: ERROR, message: %s", gsdkError.getExtraErrorMessage());
                        callback.onFailed(result);
                        BindReporter.reportCreateFail(gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 使用接续密码登录
     *
     * @param ttSuccessionCodeInfo 角色的接续信息
     * @param shouldReport         角色登陆是否需要打点
     * @param callback             回调
     */
    public void loginWithSuccessionCode(Activity activity, @Nullable TTSuccessionCodeInfo ttSuccessionCodeInfo, boolean shouldReport, ICallback<TTUserInfoResult> callback) {
        // The Activity is used only to host the verification dialog. When shouldReport is set, the
        // login way is recorded as the platform name for user type 99, the login is marked as not
        // automatic, and the login-start event fires. A retry after verification passes false, so
        // these start steps run once per user attempt.
        LoginLogger.d(TAG, "loginNoUIWithSuccessionCode -> activity: %s, ttSuccessionCodeInfo: %s, shouldReport: %s, callback: %s", activity, ttSuccessionCodeInfo, shouldReport, callback);
        if (shouldReport) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(99));
            AccountEventReporter.setAutoLogin(false);
            AccountEventReporter.onLoginStart();
        }
        // The start time is taken on every call, including a retry, so a retried login reports its
        // duration from the retry only.
        long reportStartTime = System.currentTimeMillis();
        new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit().create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                // A null info object is allowed; both fields are then sent as "-1".
                if (ttSuccessionCodeInfo != null) {

                    params.put("succession_id", ttSuccessionCodeInfo.succession_id);
                    params.put("succession_code", ttSuccessionCodeInfo.succession_code);
                } else {
                    params.put("succession_id", "-1");
                    params.put("succession_code", "-1");
                }

                // Each succession-code login also carries the login id and UI flag from the config
                // service.
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());

                LoginLogger.d(TAG, "loginNoUIWithSuccessionCode -> create call, params: %s", params.keySet().toString());
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                    return accountApi.codeLoginPrivatization(true, params);
                }
                return accountApi.codeLogin(true, params);
            }
        }.asLiveData().observeForever(new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {

                // A null emission is skipped without calling back.
                if (userInfoResponseResource == null) {
                    return;
                }
                switch (userInfoResponseResource.status) {

                    case SUCCESS:
                        UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                        if (userInfoResponse != null) {
                            if (userInfoResponse.code == 0) {
                                // On code 0 the record is marked as a succession-code login:
                                // isScLogin is 1 and loginWay is 99, the same type used for the
                                // login way above. It is given its ttUserId before it is
                                // persisted, so the saved row and the in-memory user agree.
                                UserInfoData userInfoData = userInfoResponse.data;
                                userInfoData.isScLogin = 1;
                                userInfoData.loginWay = 99;
                                setTtUserId(userInfoData);

                                LoginRepository loginRepository = new LoginRepository();
                                // Saving, setting "is_auto_login" to true and replacing the
                                // current user must all come before callback.onSuccess, because
                                // result.data is read back from
                                // TTAccountLoginManager.getUserInfo() just below.
                                loginRepository.saveUserInfo(userInfoData);

                                SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                userInfoResponse.data = userInfoData;
                                TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfoData));
                                TTUserInfoResult result = new TTUserInfoResult();
                                result.data = TTAccountLoginManager.getInstance().getUserInfo();
                                // A successful result still carries the server's code (0) and
                                // message in gsdkError.
                                result.gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                                callback.onSuccess(result);
                                if (userInfoData != null) {
                                    // multiBindStatus is a static value read elsewhere in the
                                    // account code, and it changes only after the caller's success
                                    // callback has run. The duration is end time minus start time,
                                    // e.g. 1,000 ms started and 1,850 ms ended gives 850.
                                    AccountConstants.AuthConfig.multiBindStatus = userInfoData.multiBindStatus;
                                    long reportEndTime = System.currentTimeMillis();
                                    long duration = reportEndTime - reportStartTime;
                                    BindReporter.reportLoginSuccess(userInfoData.userId, duration);
                                }
                            } else {
                                // A non-zero code either triggers the verification dialog or
                                // becomes a converted GSDKError. In both branches "is_auto_login"
                                // is set to false afterwards.
                                if (userInfoResponse.isSharkProcessingError()) {
                                    SharkProcessingHelper.showSharkProcessingDialog(activity, userInfoResponse.code, new SharkProcessingHelper.VerifyCallback() {
                                        @Override
                                        public void onVerifySuccess() {
                                            // After a passed verification the whole request
                                            // repeats with the same info and callback.
                                            // shouldReport is false, so the start events are not
                                            // sent again.
                                            loginWithSuccessionCode(activity, ttSuccessionCodeInfo, false, callback);
                                        }

                                        @Override
                                        public void onVerifyFail(int code, @org.jetbrains.annotations.Nullable JSONObject extra, @org.jetbrains.annotations.Nullable SharkProcessingHelper.VerifyCallback verifyCallback) {
                                            // Failure codes are handled in order. -1 gives client
                                            // error -102701 with the activity-null message. Codes
                                            // accepted by isSharkProcessingCode give -105062 with
                                            // the dialog-dismiss message. Any other code shows the
                                            // dialog again with the callback it was handed, so the
                                            // user can retry until one of the first two cases or a
                                            // success. Both final cases report the failure and
                                            // return an empty TTUserInfo.
                                            LoginLogger.d(TAG, "loginNoUIWithSuccessionCode -> shark processing failed, code: %s, extra: %s, callback: %s", code, extra, verifyCallback);
                                            if (code == -1) {
                                                GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getClientError().createGSDKError(-102701, ModuleManager.INSTANCE.getService(ICoreInternalService.class).getAppContext()
                                                        .getResources().getString(R.string.gsdk_account_succession_code_activity_null));
                                                BindReporter.reportLoginFail(gsdkError.getCode(), gsdkError.getMessage());
                                                AccountEventReporter.onLoginFailed(gsdkError);
                                                TTUserInfoResult result = new TTUserInfoResult();
                                                result.data = new TTUserInfo();
                                                result.gsdkError = gsdkError;
                                                callback.onFailed(result);
                                            } else if (isSharkProcessingCode(code)) {
                                                GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getClientError().createGSDKError(-105062, ModuleManager.INSTANCE.getService(ICoreInternalService.class).getAppContext()
                                                        .getResources().getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message));
                                                BindReporter.reportLoginFail(gsdkError.getCode(), gsdkError.getMessage());
                                                AccountEventReporter.onLoginFailed(gsdkError);
                                                TTUserInfoResult result = new TTUserInfoResult();
                                                result.data = new TTUserInfo();
                                                result.gsdkError = gsdkError;
                                                callback.onFailed(result);
                                            } else {
                                                SharkProcessingHelper.showSharkProcessingDialog(activity, userInfoResponse.code, verifyCallback);
                                            }
                                        }
                                    });
                                } else {
                                    // The whole response is converted by
                                    // ITTAccountErrorHandleService. It is reported as a server
                                    // failure together with the Resource's log id, and the caller
                                    // gets an empty TTUserInfo, not null.
                                    GSDKError gsdkError = ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class).convertError(userInfoResponse);

                                    BindReporter.reportLoginFail(gsdkError.getCode(), gsdkError.getMessage());
                                    AccountEventReporter.onLoginServerFailed(gsdkError, userInfoResponseResource.logId);
                                    TTUserInfoResult result = new TTUserInfoResult();
                                    result.data = new TTUserInfo();
                                    result.gsdkError = gsdkError;
                                    callback.onFailed(result);
                                }
                                // Runs for every non-zero code, so the next start does not
                                // auto-login with this attempt.
                                SpUtil.setSharedPreferences("is_auto_login", false,
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            }
                            LoginLogger.d(TAG, "loginNoUIWithSuccessionCode -> status: SUCCESS, code: %d, message: %s", userInfoResponse.code, userInfoResponse.message);
                        }
                        break;
                    case ERROR:
                        // A network failure also clears "is_auto_login" and returns an empty
                        // TTUserInfo. It is reported as a network failure with the throwable and
                        // request URL instead of a log id.
                        SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                        GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(userInfoResponseResource.throwable);
                        BindReporter.reportLoginFail(gsdkError.getCode(), gsdkError.getMessage());
                        AccountEventReporter.onLoginNetworkFailed(gsdkError, userInfoResponseResource.throwable, userInfoResponseResource.requestUrl);
                        LoginLogger.d(TAG, "loginNoUIWithSuccessionCode -> status: ERROR, message: %s", userInfoResponseResource.message);
                        TTUserInfoResult result = new TTUserInfoResult();
                        result.data = new TTUserInfo();
                        result.gsdkError = gsdkError;
                        callback.onFailed(result);
                        break;
                    default:
                        break;
                }

            }

            // Copies the puid of the first connect info into ttUserId. A null record, or a null or
            // empty connect_infos list, leaves ttUserId untouched, and with two entries only index
            // 0 is used.
            private void setTtUserId(UserInfoData userInfoData) {
                LoginLogger.d(TAG, "loginNoUIWithSuccessionCode userInfoData: %s", userInfoData);
                if (userInfoData == null) {
                    return;
                }
                List<ConnectInfoData> connectInfoDatas = userInfoData.connect_infos;
                if (connectInfoDatas == null || connectInfoDatas.isEmpty()) {
                    return;
                }
                ConnectInfoData connectInfoData = connectInfoDatas.get(0);
                userInfoData.ttUserId = connectInfoData.puid;
            }
        });

    }

    /**
     * 修改接续密码
     * 新的密码必须合乎规则
     *
     * @param activity             用于显示验证弹窗
     * @param newSuccessionCode    新的
     * @param changeSuccessionCode 修改结果回调
     */
    public void changeSuccessionCode(Activity activity, String newSuccessionCode, ICallback<TTSuccessionCodeResult> changeSuccessionCode) {
        // Applies the same length and character rules as createSuccessionCode before sending. The
        // start time is taken before any check. Because the method calls itself after a passed
        // verification, each retry takes a new start time and validates again.
        long reportStartTime = System.currentTimeMillis();
        if (changeSuccessionCode == null) {
            LoginLogger.w(TAG, "changeSuccessionCode -> callback is null");
            return;
        }
        //校验接续密码格式
        if (newSuccessionCode == null || newSuccessionCode.length() < 8 || newSuccessionCode.length() > 20) {
            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                    .getResources().getString(R.string.gsdk_account_succession_code_length_error_message);
            changeSuccessionCode.onFailed(createErrorResult(-105060, message));
            BindReporter.reportSuccessionCodeError(-105060, message);
            LoginLogger.w(TAG, "changeSuccessionCode -> succession code length error");
            return;
        }
        // Same pattern and outcome as in creation: "Abcdefg1" passes, "12345678" fails with
        // -105061.
        if (!RegexUtil.matches("(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$",
                newSuccessionCode)) {
            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                    .getResources().getString(R.string.gsdk_account_succession_code_format_error_message);
            changeSuccessionCode.onFailed(createErrorResult(-105061, message));
            BindReporter.reportSuccessionCodeError(-105061, message);
            LoginLogger.w(TAG, "changeSuccessionCode -> succession code format error");
            return;
        }
        // Unlike creation, no start event goes to AccountEventReporter; only BindReporter hears
        // the outcome.
        new NetworkOnlyBoundResource<SuccessionCodeResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit().create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                // The token follows the same rule as in creation: a current user and a non-empty
                // unique id are both required.
                if (TTAccountLoginManager.getInstance().getUserInfo() != null && hasUniqueId()) {
                    params.put("token", TTAccountLoginManager.getInstance().getUserInfo().getToken());
                }
                params.put("succession_code", newSuccessionCode);
                LoginLogger.d(TAG, "changeSuccessionCode -> create call, user info: %s", TTAccountLoginManager.getInstance().getUserInfo());
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                    return accountApi.changeCodePrivatization(true, params);
                }
                return accountApi.changeCode(true, params);
            }
        }.asLiveData().observeForever(new Observer<Resource<SuccessionCodeResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<SuccessionCodeResponse> resource) {
                if (resource == null) {
                    LoginLogger.w(TAG, "changeSuccessionCode -> resource is null");
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        SuccessionCodeResponse successionCodeResponse = resource.data;
                        if (successionCodeResponse != null) {
                            // There are three outcomes. isSuccess builds the result from the
                            // server's id and code. isCodeInvalid shows the verification dialog.
                            // Anything else maps the server code into a failure, as in creation.
                            if (successionCodeResponse.isSuccess()) {
                                SuccessionCodeData successionCodeData = successionCodeResponse.successionCode;
                                TTSuccessionCodeResult result = createSuccessResult(successionCodeResponse.code, successionCodeResponse.message, successionCodeData.succession_id, successionCodeData.succession_code);
                                changeSuccessionCode.onSuccess(result);
                                BindReporter.reportChangeSuccess(System.currentTimeMillis() - reportStartTime);
                            } else if (successionCodeResponse.isCodeInvalid()) {
                                SharkProcessingHelper.showSharkProcessingDialog(activity, successionCodeResponse.code, new SharkProcessingHelper.VerifyCallback() {

                                    @Override
                                    public void onVerifySuccess() {
                                        // The retry re-enters changeSuccessionCode from the top
                                        // with the same new code and callback.
                                        changeSuccessionCode(activity, newSuccessionCode, changeSuccessionCode);
                                        LoginLogger.d(TAG, "changeSuccessionCode -> shark processing success");
                                    }

                                    @Override
                                    public void onVerifyFail(int code, @Nullable JSONObject extra, SharkProcessingHelper.VerifyCallback callback) {
                                        LoginLogger.w(TAG, "changeSuccessionCode -> shark processing failed, code: %s, extra: %s, callback: %s", code, extra, callback);
                                        // -1 uses the three-argument helper, giving GSDKError code
                                        // -105999 with extra code -102603, and BindReporter
                                        // receives -102603. Codes in the dismiss set give -105062
                                        // with extra 0. Other codes reopen the dialog with the
                                        // given callback.
                                        if (code == -1) {
                                            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                                    .getResources().getString(R.string.gsdk_account_succession_code_activity_null);
                                            TTSuccessionCodeResult result = createErrorResult(-105999, -102603, message);
                                            changeSuccessionCode.onFailed(result);
                                            BindReporter.reportSuccessionCodeError(-102603, message);
                                        } else if(isSharkProcessingCode(code)) {
                                            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                                    .getResources().getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message);
                                            TTSuccessionCodeResult result = createErrorResult(-105062, message);
                                            changeSuccessionCode.onFailed(result);
                                            BindReporter.reportSuccessionCodeError(-105062, message);
                                        } else{
                                            SharkProcessingHelper.showSharkProcessingDialog(activity, successionCodeResponse.code, callback);
                                        }


                                    }
                                });
                            } else {
                                // The public code comes from ServerErrorCodeMapping; the raw
                                // server code and message are kept as the extra code and messages.
                                TTSuccessionCodeResult result = createErrorResult(ServerErrorCodeMapping.convertServerErrorCode(successionCodeResponse.code),
                                        successionCodeResponse.code, successionCodeResponse.message);
                                changeSuccessionCode.onFailed(result);
                                BindReporter.reportSuccessionCodeError(successionCodeResponse.code, successionCodeResponse.message);
                            }
                            LoginLogger.d(TAG, "changeSuccessionCode -> status: SUCCESS, code: %d, message: %s", successionCodeResponse.code, successionCodeResponse.message);
                        }
                        break;
                    case ERROR:
                        String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                .getResources().getString(R.string.gsdk_account_network_error);
                        // The GSDKError is built from the throwable alone, and no data object is
                        // assigned to this result.
                        GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(resource.throwable);
                        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                        result.gsdkError = gsdkError;
                        changeSuccessionCode.onFailed(result);
                        BindReporter.reportSuccessionCodeError(gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage());
                        LoginLogger.w(TAG, "changeSuccessionCode -> status: ERROR, message: %s", gsdkError.getExtraErrorMessage());

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 查询当前账号的接续密码
     *
     * @param querySuccessionCode 查询结果回调
     */
    public void querySuccessionCode(ICallback<TTSuccessionCodeResult> querySuccessionCode) {
        // Fetches the code of the current account. The account is identified only by the token,
        // which is present when a user is logged in and a unique id exists; otherwise params is
        // empty. The callback is invoked without a null check, so it must be non-null.
        long reportStartTime = System.currentTimeMillis();
        new NetworkOnlyBoundResource<SuccessionCodeResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountBsdkRetrofit().create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                if (TTAccountLoginManager.getInstance().getUserInfo() != null && hasUniqueId()) {
                    params.put("token", TTAccountLoginManager.getInstance().getUserInfo().getToken());
                }
                LoginLogger.d(TAG, "querySuccessionCode -> create call, user info: " + TTAccountLoginManager.getInstance().getUserInfo());
                if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                    return accountApi.queryCodePrivatization(true, params);
                }
                return accountApi.queryCode(true, params);
            }
        }.asLiveData().observeForever(new Observer<Resource<SuccessionCodeResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<SuccessionCodeResponse> resource) {
                if (resource == null) {
                    LoginLogger.w(TAG, "querySuccessionCode -> resource is null");
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        SuccessionCodeResponse successionCodeResponse = resource.data;
                        if (successionCodeResponse != null) {
                            int code = successionCodeResponse.code;
                            // Only code 0 counts as success, and it uses the server's id and code.
                            // Any other code becomes a mapped error and is logged as a warning.
                            if (code == 0) {
                                SuccessionCodeData successionCodeData = successionCodeResponse.successionCode;
                                TTSuccessionCodeResult result = createSuccessResult(code, successionCodeResponse.message, successionCodeData.succession_id, successionCodeData.succession_code);
                                querySuccessionCode.onSuccess(result);
                                BindReporter.reportQuerySuccess(System.currentTimeMillis() - reportStartTime);
                            } else {
                                TTSuccessionCodeResult result = createErrorResult(ServerErrorCodeMapping.convertServerErrorCode(code), successionCodeResponse.code, successionCodeResponse.message);
                                querySuccessionCode.onFailed(result);
                                BindReporter.reportQueryFail(successionCodeResponse.code, successionCodeResponse.message);
                                LoginLogger.w(TAG, "querySuccessionCode -> status: SUCCESS, code: %d, message: %s", successionCodeResponse.code, successionCodeResponse.message);
                            }
                        }
                        break;
                    case ERROR:
                        String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                .getResources().getString(R.string.gsdk_account_network_error);
                        GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(resource.throwable);
                        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                        result.gsdkError = gsdkError;
                        querySuccessionCode.onFailed(result);
                        BindReporter.reportQueryFail(gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage());
                        LoginLogger.w(TAG, "querySuccessionCode -> status: ERROR, message: %s", gsdkError.getExtraErrorMessage());
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * errorCode becomes the GSDKError's main code and extraErrorCode its extra code, and message
     * fills both message slots. data is an empty TTSuccessionCodeInfo, not the "-1" pair.
     */
    private TTSuccessionCodeResult createErrorResult(int errorCode, int extraErrorCode, String message) {
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        GSDKError gsdkError = new GSDKError(errorCode, message, extraErrorCode, message);
        result.gsdkError = gsdkError;
        result.data = new TTSuccessionCodeInfo();
        return result;
    }

    /**
     * The given code takes the main position and 0 the extra one, e.g. (-105061, msg) becomes
     * GSDKError(-105061, msg, 0, msg).
     */
    private TTSuccessionCodeResult createErrorResult(int extraErrorCode, String message) {
        return createErrorResult(extraErrorCode, 0, message);
    }

    /**
     * Pairs the server code and message in gsdkError with the id and code as data, so callers read
     * both from one result.
     */
    private TTSuccessionCodeResult createSuccessResult(int code, String message, String successionId, String successionCode) {
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        result.gsdkError = new GSDKError(code, message);
        result.data = new TTSuccessionCodeInfo(successionId, successionCode);
        return result;
    }

    /**
     * TextUtils.isEmpty is true for null or "", so either counts as no unique id, and then no
     * token is attached to a request.
     */
    private boolean hasUniqueId() {
        return !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
    }

    // 验证失败时按关闭验证弹窗处理的错误码
    private boolean isSharkProcessingCode(int errorCode) {
        // Both verify-failure handlers test -1 before calling this, so -1 never reaches it through
        // them. A code in this set ends the flow with -105062; any other code reopens the dialog.
        return errorCode == 4 ||
                errorCode == 2 ||
                errorCode == 5 ||
                errorCode == 3 ||
                errorCode == 1000 ||
                errorCode == 998;
    }
}
