/*
 * Runs channel account sign-in against the login server: it exchanges a code for an access token,
 * verifies a channel login (with an optional activation-code step), and logs out. Each request
 * builds a LoginApi from one shared retrofit and picks the privatization or normal endpoint.
 * Server replies go through getGSDKErrorFromServerErr and adapt to become a UserInfoResult. adapt
 * also writes the open id, token, region and profile flags into IGameSdkConfigService, and
 * resetUserInfo clears them after a failed login. In the bsdk and bsdkintl channels a dialog wraps
 * the request and successful data is saved to the fusion user table, which getLatestUserInfo later
 * reads back on a worker thread.
 */
package com.bytedance.ttgame.channel.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.account.api.LoginApi;
import com.bytedance.ttgame.channel.account.dialog.AccountLoginFailDialog;
import com.bytedance.ttgame.channel.account.pojo.VerifyLoginParams;
import com.bytedance.ttgame.channel.event.AppLogEventUtils;
import com.bytedance.ttgame.channel.utils.AccountUtil;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.log.GLogPathData;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.account.api.GAccountToast;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rocketapi.account.ExchangeData;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.GameUserInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IExtraAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.account.internal.LoginEvent;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.ui.BaseDialogCancelable;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class AccountLoader {

    private static final String TAG = "gsdk_account_loader";

    /**
     * Used only to turn the JSON string that the activation-code view returns through
     * channelCallback into an SdkUserInfo.
     */
    private Gson gson = new Gson();

    /**
     * Built once per loader. Every request method creates its own LoginApi proxy from this
     * instance, so all calls share the account retrofit's host and settings.
     */
    private IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createAccountGsdkRetrofit();

    /**
     * Optional profile source. When it is set, adapt copies its fields into ExtraData and the
     * login monitors use its user id. When it is null, the monitors fall back to getsUserId from
     * the config service.
     */
    private TTUserInfo ttUserInfo = null;

    public AccountLoader(TTUserInfo ttUserInfo){
        this.ttUserInfo = ttUserInfo;
    }

    /**
     * Leaves ttUserInfo null, so adapt skips the profile copy and the monitors use the config user
     * id.
     */
    public AccountLoader() {
    }

    /**
     * Sends the code to the exchange endpoint. On success, exchangeSetResult stores the open id,
     * access token and store region before callback.onSuccess runs. Every failure path first
     * stores empty strings for all three, so an older token never outlives a failed exchange. The
     * callback may be null; the config is still updated.
     */
    public void exchangeAccessToken(String code, final IAccountCallback<ExchangeTokenResponse> callback) {
        LoginApi loginApi = retrofit.create(LoginApi.class);

        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        Call<ExchangeTokenResponse> call;
        call = loginApi.exchangeAccessToken(true, data);
        call.enqueue(new Callback<ExchangeTokenResponse>() {
            @Override
            public void onResponse(Call<ExchangeTokenResponse> call, SsResponse<ExchangeTokenResponse> response) {
                // Success needs a response, a body, isSuccess() and non-null data. Missing data
                // counts as failure even when isSuccess() is true.
                if (response != null && response.body() != null && response.body().isSuccess()
                        && response.body().data != null) {
                    ExchangeData data = response.body().data;
                    exchangeSetResult(data.sdkOpenId, data.accessToken, data.storeRegion);
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    exchangeSetResult("","","");
                    if (callback == null) {
                        return;
                    }
                    // When a response exists, its own body is forwarded to onFailed as it is. Only
                    // a missing response gets the synthetic -1 "unknown" result.
                    if (response != null) {
                        callback.onFailed(response.body());
                    } else {
                        callback.onFailed(getTokenErrorResult(-1, "unknown"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ExchangeTokenResponse> call, Throwable throwable) {
                exchangeSetResult("","","");
                if (callback != null) {
                    // A transport failure becomes code -103001 with the localized network-error
                    // text read from the app context's resources.
                    callback.onFailed(getTokenErrorResult(-103001,
                            ModuleManager.INSTANCE.getService(ICoreInternalService.class).getAppContext().getResources()
                            .getString(R.string.gsdk_account_network_error)));
                }
            }
        });
    }

    /**
     * Unlike verifyLogin, this sends the caller's params map unchanged and never shows a dialog.
     * It reports activation-code analytics as 1 for a server code of 0 and as 0 otherwise. Every
     * outcome then goes through handleActivationCodeVeify with a null activity, so no dialog is
     * dismissed there either.
     */
    public void verifyActivationCode(
            Map<String, Object> params,
            final VerifyLoginParams verifyLoginParams,
            final IAccountCallback<UserInfoResult> callback,
            final IExtraAccountCallback<String> extraAccountCallback) {
        AppLogEventUtils.sendAggLoginCall();
        final long loginStartTime = System.currentTimeMillis();
        LoginApi loginApi = retrofit.create(LoginApi.class);
        Call<SdkUserInfo> call;
        // The same host switch appears in every request method. useAccountPrivatizationHost()
        // selects the privatization endpoint and otherwise the normal one, and both take the same
        // map.
        if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
            call = loginApi.loginPrivatization(true, params);
        } else {
            call = loginApi.login(true, params);
        }
        call.enqueue(new Callback<SdkUserInfo>() {
            @Override
            public void onResponse(Call<SdkUserInfo> call, SsResponse<SdkUserInfo> response) {
                // The log id is read from the headers before the body is inspected, so a failed
                // reply still carries the server's log id into loginFail analytics.
                String ttLogId = getTTLogId(response);
                if (response.body() != null) {
                    if (response.body().getCode() == 0) {
                        AppLogEventUtils.reportActivationCodeResult(1);
                    } else {
                        AppLogEventUtils.reportActivationCodeResult(0);
                    }
                    // The server code is mapped by getGSDKErrorFromServerErr, so a server 0 stays
                    // 0 and counts as success downstream.
                    handleActivationCodeVeify(null, response.body(), verifyLoginParams, loginStartTime, callback, ttLogId, extraAccountCallback, getGSDKErrorFromServerErr(response.body()));
                } else {
                    AppLogEventUtils.reportActivationCodeResult(0);
                    // A missing body is wrapped in a data-less SdkUserInfo that carries a client
                    // error. adapt then returns only that error and writes nothing to config.
                    GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class)
                            .getClientError().createGSDKError("response body is null.");
                    SdkUserInfo userInfo = new SdkUserInfo();
                    userInfo.setCode(gsdkError.getCode());
                    userInfo.setMessage(gsdkError.getMessage());
                    handleActivationCodeVeify(null, userInfo, verifyLoginParams, loginStartTime, callback, ttLogId, extraAccountCallback, gsdkError);
                }

            }

            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable throwable) {
                AppLogEventUtils.reportActivationCodeResult(0);
                // Network failures have no response, so ttLogId is null. The error is built from
                // the throwable and copied into a data-less SdkUserInfo, as in the null-body case.
                GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(throwable);
                SdkUserInfo userInfo = new SdkUserInfo();
                userInfo.setCode(gsdkError.getCode());
                userInfo.setMessage(gsdkError.getMessage());
                handleActivationCodeVeify(null, userInfo, verifyLoginParams, loginStartTime, callback, null, extraAccountCallback, gsdkError, throwable);
            }
        });
    }

    private void handleActivationCodeVeify(final Activity activity, SdkUserInfo body, VerifyLoginParams params, long loginStartTime, final IAccountCallback<UserInfoResult> callback, String ttLogId, IExtraAccountCallback<String> extraAccountCallback, GSDKError error) {
        // Convenience form that forwards a null throwable.
        handleActivationCodeVeify(activity, body, params, loginStartTime, callback, ttLogId, extraAccountCallback, error, null);
    }

    /**
     * Shared finisher for activation-code logins. It first dismisses the bsdk dialog when the
     * activity is still alive. A null callback then ends everything, so no analytics, extra
     * callback or reset run. On success it notifies the callbacks, saves the fusion info in bsdk
     * channels, records loginSuccess and zeroes the first-login show time. On failure it records
     * loginFail, notifies the callbacks with the extra error code as a string, and resets user
     * info.
     */
    private void handleActivationCodeVeify(final Activity activity,
                                           SdkUserInfo body,
                                           VerifyLoginParams params,
                                           long loginStartTime,
                                           final IAccountCallback<UserInfoResult> callback,
                                           String ttLogId,
                                           IExtraAccountCallback<String> extraAccountCallback,
                                           GSDKError error, Throwable throwable) {
        if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
            AccountUtil.dissmissDialog(activity);
        }
        if (callback == null) {
            return;
        }
        // adapt writes config from any body that has data, before success is checked. On the
        // failure branch the resetUserInfo call at the end clears those writes again, so the order
        // adapt, then reset, matters.
        final UserInfoResult newResult = adapt(body, params, error);
        // Success means a gsdkError code of 0. For bodies from the activation view, that code is
        // the raw server code with no mapping, because the caller built the error directly.
        if (newResult.gsdkError.getCode() == 0) {
            callback.onSuccess(newResult);
            if (extraAccountCallback != null) {
                // The success branch assumes the body carries data. The extra callback receives
                // the channel uid rather than the full result.
                extraAccountCallback.onSuccess(body.getData().getChannel_uid());
            }
            if (isBsdkChannel()) {
                FusionUserInfoDataManager.saveFusionUserInfo(body.getData(), ModuleManager.INSTANCE.getService(IDatabaseService.class).getFusionUserInfoDao());
            }
            AppLogEventUtils.loginSuccess();
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setFirstLoginShowTime(0);
            LoginLogger.d(TAG, "handleActivationCodeVeify -> update login id, loginId:%s", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        } else {
            // Only extra error code -4001 shows a toast, and only when the main service has an app
            // context.
            if (newResult.gsdkError.getExtraErrorCode() == -4001 && ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
                GAccountToast.newBuilder(ModuleManager.INSTANCE.getAppContext(), newResult.gsdkError.getMessage());
            }
            AppLogEventUtils.loginFail(newResult.gsdkError, ttLogId);
            callback.onFailed(newResult);
            if (extraAccountCallback != null) {
                // The extra callback gets the extra error code as text, for example -4001 becomes
                // "-4001".
                extraAccountCallback.onFailed(String.valueOf(newResult.gsdkError.getExtraErrorCode()));
            }
            resetUserInfo();
        }
    }

    /**
     * Main login verification. It builds the request from install and device ids, config values
     * and the channel params, shows the bsdk dialog and enqueues the call. isLogin false
     * suppresses the success and failure analytics, the failure dialog and the user-info reset.
     * isSupportPoorNetwork true suppresses only the loginFail analytics on transport failure. Both
     * callbacks are optional, and the result arrives on the enqueued handlers.
     */
    public void verifyLogin(@Nullable Activity activity,
                            VerifyLoginParams params,
                            final IAccountCallback<UserInfoResult> callback,
                            boolean isSupportPoorNetwork,
                            OpenVerfiyActivationCodeView openVerfiyActivationCodeAction,
                            boolean isLogin) {
        if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
            ModuleManager.INSTANCE.getService(IGLogService.class).d("gsdk_account", new GLogPathData.Builder("login")
                    .setCurrentClass(AccountLoader.class.getSimpleName())
                    .setCurrentMethod("verifyLogin")
                    .setCurrentLogic("start").build());
        }
        // The try covers only building and enqueuing. A synchronous exception is logged, the
        // dialog is dismissed and isLogining is cleared, but no callback is invoked from here.
        try {
            final long loginStartTime = System.currentTimeMillis();
            AppLogEventUtils.sendAggLoginCall();
            LoginApi loginApi = retrofit.create(LoginApi.class);
            Map<String, Object> data = new HashMap<>();
            data.put("iid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId());
            data.put("device_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            data.put("adjust_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAdid());
            data.put("channel_id", params.getChannelId());
            data.put("data", params.getData());
            // is_quote is sent only when it is true, so the server sees the key as absent rather
            // than false.
            if (params.isQuote()) {
                data.put("is_quote", params.isQuote());
            }
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            data.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            // login_type is added only when the config holds a non-empty value. An empty or null
            // type omits the key entirely.
            if (!TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType())) {
                data.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            }
            Call<SdkUserInfo> call;
            if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                call = loginApi.loginPrivatization(true, data);
            } else {
                call = loginApi.login(true, data);
            }
            // The dialog is shown after the call exists but before it is enqueued. For that reason
            // onResponse, onFailure and the catch block each dismiss it again under the same
            // activity and channel test.
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                AccountUtil.showDialog(activity);
            }
            call.enqueue(new Callback<SdkUserInfo>() {
                @Override
                public void onResponse(Call<SdkUserInfo> call, SsResponse<SdkUserInfo> response) {
                    // The dismiss comes before the callback check, so the dialog closes even when
                    // nobody is listening.
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        AccountUtil.dissmissDialog(activity);
                    }
                    // With no callback the handler logs and returns, and none of the steps below
                    // run: no adapt, no config writes, no analytics and no reset.
                    if (callback == null) {
                        if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                            ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account", new GLogPathData.Builder("login")
                                    .setCurrentClass(getClass().getSimpleName())
                                    .setCurrentMethod("verifyLogin")
                                    .setCurrentLogic("onResponse, callback is null").build());
                        }
                        return;
                    }
                    // The body may be null. getGSDKErrorFromServerErr then yields -105999 and
                    // adapt returns just that error.
                    final UserInfoResult userInfoResult = adapt(response.body(), params, getGSDKErrorFromServerErr(response.body()));
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                    if (userInfoResult.gsdkError.getCode() == 0) {
                        // Elapsed milliseconds from the start of verifyLogin to the reply. For
                        // example, a start at 1000 and a reply at 1850 give a loginCost of 850 for
                        // the success monitor.
                        final long loginCost = System.currentTimeMillis() - loginStartTime;
                        callback.onSuccess(userInfoResult);
                        // The LoginEvent is posted on the default EventBus only after the caller's
                        // onSuccess has returned.
                        EventBus.getDefault().post(new LoginEvent());
                        if (isBsdkChannel()) {
                            FusionUserInfoDataManager.saveFusionUserInfo(response.body().getData(), ModuleManager.INSTANCE.getService(IDatabaseService.class).getFusionUserInfoDao());
                        }
                        if (isLogin) {
                            AppLogEventUtils.loginSuccess();
                        }
                        // Monitoring is isolated. Any exception it throws is logged and does not
                        // stop the first-login reset below.
                        try {
                            if (ttUserInfo != null) {
                                MonitorRbiUtils.channelLoginSuccessMonitor(ttUserInfo.getUserId(), ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginCost);
                            } else {
                                MonitorRbiUtils.channelLoginSuccessMonitor(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId(), ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginCost);
                            }
                        } catch (Exception e) {
                            if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                                ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account", new GLogPathData.Builder("login")
                                        .setCurrentClass(getClass().getSimpleName())
                                        .setCurrentMethod("verifyLogin")
                                        .setCurrentLogic("exception: " + e).build());
                            }
                            LoginLogger.e(TAG, e);
                        }
                        // Zeroes the first-login show time after every successful login, just as
                        // handleActivationCodeVeify does.
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setFirstLoginShowTime(0);
                        LoginLogger.d(TAG, "verifyLogin -> update login id 1, loginId:%s", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                    } else {
                        // Extra error code -3001 switches to the activation-code flow. The loader
                        // asks the caller's opener to show a view and hands it channelCallback.
                        // When the view opens, this reply neither fails the callback nor resets
                        // user info, because the final result comes later through channelCallback
                        // and handleActivationCodeVeify. When no opener exists or open returns
                        // false, the original result fails at once and the fail monitor runs.
                        if (userInfoResult.gsdkError.getExtraErrorCode() == -3001) {
                            AppLogEventUtils.reportActivationCodeStatus();
                            IChannelCallback<String> channelCallback = new IChannelCallback<String>() {
                                @Override
                                public void onResult(int code, String result) {
                                    SdkUserInfo sdkUserInfo;
                                    String ttLogId = null;
                                    try {
                                        // Gson returns null for a null or empty string, and a
                                        // parse exception is turned into a client-error body. The
                                        // null case is covered by the fallback below.
                                        sdkUserInfo = gson.fromJson(result, SdkUserInfo.class);
                                    } catch (Exception e) {
                                        sdkUserInfo = new SdkUserInfo();
                                        GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class)
                                                .getClientError().createGSDKError(e.getMessage());
                                        sdkUserInfo.setCode(gsdkError.getCode());
                                        sdkUserInfo.setMessage(gsdkError.getMessage());
                                    }
                                    try {
                                        // The log id is optional. A non-object result or a missing
                                        // "ttLogId" key leaves it null without reporting anything.
                                        JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                                        ttLogId = jsonObject.get("ttLogId").getAsString();
                                    } catch (Exception e) {

                                    }
                                    GSDKError gsdkError;
                                    // A parsed body carries its own code and message. Without one,
                                    // the original -3001 error is reused, so
                                    // handleActivationCodeVeify reports a failure.
                                    if (sdkUserInfo != null) {
                                        gsdkError = new GSDKError(sdkUserInfo.getCode(), sdkUserInfo.getMessage());
                                    } else {
                                        gsdkError = userInfoResult.gsdkError;
                                    }
                                    // The activity is passed so the dialog can be dismissed again.
                                    // This overload has no extra callback, so null is passed.
                                    handleActivationCodeVeify(activity, sdkUserInfo, params, loginStartTime, callback, ttLogId, null, gsdkError);
                                }
                            };
                            // The || short-circuits, so open is never called on a null opener.
                            if (openVerfiyActivationCodeAction == null || !openVerfiyActivationCodeAction.open(activity, data, params, channelCallback)) {
                                callback.onFailed(userInfoResult);
                                if (ttUserInfo != null) {
										MonitorRbiUtils.channelLoginFailMonitor(
												userInfoResult.gsdkError.getExtraErrorCode(),
												userInfoResult.gsdkError.getExtraErrorMessage(),
												Long.valueOf(ttUserInfo.getUserId()));
                                } else {
                                    MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.gsdkError.getExtraErrorCode(), userInfoResult.gsdkError.getExtraErrorMessage());
                                }
                            }
                        } else {
                            if (isLogin) {
                                AppLogEventUtils.loginFail(userInfoResult.gsdkError,getTTLogId(response));
                            }
                            // The failure dialog needs a live activity, an extra code accepted by
                            // ChannelLoginErrorCode.isFailNeedDialog, and isLogin. In that case
                            // onFailed is deferred until the user acts on the dialog.
                            if (activity != null && !activity.isFinishing()
                            && ChannelLoginErrorCode.isFailNeedDialog(userInfoResult.gsdkError.getExtraErrorCode())
                            && isLogin) {
                                // An appeal URL in the body's data selects the punish dialog,
                                // which can open that URL. Otherwise a plain fail dialog calls
                                // onFailed when it closes.
                                if (response.body().getData()!=null && !TextUtils.isEmpty(response.body().getData().getAppealUrl())) {
                                    showPunishDialog(activity, userInfoResult, response.body().getData().getAppealUrl(), callback, null);
                                } else {
                                    new AccountLoginFailDialog(activity, R.style.account_loader_lifecycle_dialog).showLoginFailDialog(userInfoResult.gsdkError.getMessage(), () -> callback.onFailed(userInfoResult));
                                }
							} else {
                                // Outside the dialog case, a toast is shown for any non-null
                                // activity, including a finishing one, and the failure is reported
                                // at once.
                                if (activity != null)
                                    GAccountToast.newBuilder(activity, userInfoResult.gsdkError.getMessage());

                                callback.onFailed(userInfoResult);
                            }

                            // The fail monitor runs right away on both paths, even while a dialog
                            // is still waiting for the user.
                            if (ttUserInfo != null) {
								MonitorRbiUtils.channelLoginFailMonitor(
										userInfoResult.gsdkError.getExtraErrorCode(),
										userInfoResult.gsdkError.getExtraErrorMessage(),
										Long.valueOf(ttUserInfo.getUserId()));
                            } else {
                                MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.gsdkError.getExtraErrorCode(), userInfoResult.gsdkError.getExtraErrorMessage());
                            }
                            // The reset happens only for real logins, so the config fields that
                            // adapt may have written from this reply's data are cleared.
                            if (isLogin) {
                                resetUserInfo();
                            }
                        }
                        // Logged for both the -3001 branch and the ordinary failure branch.
                        if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                            ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account", new GLogPathData.Builder("login")
                                    .setCurrentClass(getClass().getSimpleName())
                                    .setCurrentMethod("verifyLogin")
                                    .setCurrentLogic("responseBodyCall-onResponse, error: " + userInfoResult.gsdkError).build());
                        }
                    }
                }

                @Override
                public void onFailure(Call<SdkUserInfo> call, Throwable throwable) {
                    // isLogining is cleared before anything else, unlike onResponse where a null
                    // callback returns first.
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        AccountUtil.dissmissDialog(activity);
                    }
                    UserInfoResult userInfoResult = new UserInfoResult();
                    // A fresh result with no user data that carries the network error built from
                    // the throwable.
                    userInfoResult.gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(throwable);
                    if (callback != null) {
                        callback.onFailed(userInfoResult);
                    }
                    // loginFail is recorded with the request URL only when poor-network support is
                    // off and this is a real login.
                    if (!isSupportPoorNetwork) {
                        if (isLogin) {
                            AppLogEventUtils.loginFail(userInfoResult.gsdkError, throwable, call.request().getUrl());
                        }
                    }
                    if (isLogin) {
                        resetUserInfo();
                    }
                }
            });
        } catch (Exception e) {
            LoginLogger.e(TAG, e);
            if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account", new GLogPathData.Builder("login")
                        .setCurrentClass(AccountLoader.class.getSimpleName())
                        .setCurrentMethod("verifyLogin")
                        .setCurrentLogic("excepetion: " + e).build());
            }
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                AccountUtil.dissmissDialog(activity);
            }
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
        }
    }

    /**
     * 重载带IExtraAccountCallback的方法
     */
    public void verifyLogin(
            @Nullable final Activity activity,
            VerifyLoginParams params,
            final IAccountCallback<UserInfoResult> callback,
            final IExtraAccountCallback<String> extraAccountCallback,
            boolean isSupportPoorNetwork,
            OpenVerfiyActivationCodeView openVerfiyActivationCodeAction) {
        // Variant that always treats the call as a real login and also reports to an extra
        // callback: the channel uid on success and the extra error code as text on failure. It
        // sends no is_quote and logs nothing through GLog. Its failure dialog does not depend on
        // an isLogin flag. loginFail and resetUserInfo run on every failure outside the -3001
        // flow.
        try {
            final long loginStartTime = System.currentTimeMillis();
            AppLogEventUtils.sendAggLoginCall();
            LoginApi loginApi = retrofit.create(LoginApi.class);
            Map<String, Object> data = new HashMap<>();
            data.put("iid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId());
            data.put("device_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            data.put("adjust_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAdid());
            data.put("channel_id", params.getChannelId());
            data.put("data", params.getData());
            data.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            if (!TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType())) {
                data.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
            }
            data.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            Call<SdkUserInfo> call;
            if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
                call = loginApi.loginPrivatization(true, data);
            } else {
                call = loginApi.login(true, data);
            }
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                AccountUtil.showDialog(activity);
            }
            call.enqueue(new Callback<SdkUserInfo>() {
                @Override
                public void onResponse(Call<SdkUserInfo> call, SsResponse<SdkUserInfo> response) {
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        AccountUtil.dissmissDialog(activity);
                    }
                    if (callback == null) {
                        return;
                    }
                    // Here isLogining is cleared only after the callback check, so a null callback
                    // returns before the flag changes.
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                    final UserInfoResult userInfoResult = adapt(response.body(), params, getGSDKErrorFromServerErr(response.body()));
                    if (userInfoResult.gsdkError.getCode() == 0) {
                        final long loginCost = System.currentTimeMillis() - loginStartTime;
                        callback.onSuccess(userInfoResult);
                        // The extra callback receives just the channel uid from the reply's data.
                        extraAccountCallback.onSuccess(response.body().getData().getChannel_uid());
                        EventBus.getDefault().post(new LoginEvent());
                        if (isBsdkChannel()) {
                            FusionUserInfoDataManager.saveFusionUserInfo(response.body().getData(), ModuleManager.INSTANCE.getService(IDatabaseService.class).getFusionUserInfoDao());
                        }
                        AppLogEventUtils.loginSuccess();
                        try {
                            if (ttUserInfo != null) {
                                MonitorRbiUtils.channelLoginSuccessMonitor(Long.valueOf(ttUserInfo.getUserId()), ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginCost);
                            } else {
                                MonitorRbiUtils.channelLoginSuccessMonitor(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId(), ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), loginCost);
                            }
                        } catch (Exception e) {
                            LoginLogger.e(TAG, e);
                        }
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setFirstLoginShowTime(0);
                        LoginLogger.d(TAG, "verifyLogin -> update login id 2, loginId:%s", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                    } else {
                        // Same activation-code flow as the other overload, except that
                        // extraAccountCallback is passed into handleActivationCodeVeify and so
                        // also hears the final result.
                        if (userInfoResult.gsdkError.getExtraErrorCode() == -3001) {
                            AppLogEventUtils.reportActivationCodeStatus();
                            IChannelCallback<String> channelCallback = new IChannelCallback<String>() {
                                @Override
                                public void onResult(int code, String result) {
                                    SdkUserInfo sdkUserInfo;
                                    String ttLogId = null;
                                    try {
                                        sdkUserInfo = gson.fromJson(result, SdkUserInfo.class);
                                    } catch (Exception e) {
                                        sdkUserInfo = new SdkUserInfo();
                                        GSDKError gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class)
                                                .getClientError().createGSDKError(e.getMessage());
                                        sdkUserInfo.setCode(gsdkError.getCode());
                                        sdkUserInfo.setMessage(gsdkError.getMessage());
                                    }
                                    try {
                                        JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                                        ttLogId = jsonObject.get("ttLogId").getAsString();
                                    } catch (Exception e) {

                                    }
                                    GSDKError gsdkError;
                                    if (sdkUserInfo != null) {
                                        gsdkError = new GSDKError(sdkUserInfo.getCode(), sdkUserInfo.getMessage());
                                    } else {
                                        gsdkError = userInfoResult.gsdkError;
                                    }
                                    handleActivationCodeVeify(activity, sdkUserInfo, params, loginStartTime, callback, ttLogId, extraAccountCallback, gsdkError);
                                }
                            };
                            if (openVerfiyActivationCodeAction == null || !openVerfiyActivationCodeAction.open(activity, data, params, channelCallback)) {
                                callback.onFailed(userInfoResult);
                                if (ttUserInfo != null) {
										MonitorRbiUtils.channelLoginFailMonitor(
												userInfoResult.gsdkError.getExtraErrorCode(),
												userInfoResult.gsdkError.getExtraErrorMessage(),
												Long.valueOf(ttUserInfo.getUserId()));
                                } else {
                                    MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.gsdkError.getExtraErrorCode(), userInfoResult.gsdkError.getExtraErrorMessage());
                                }
                            }
                        } else {
                            // Failure analytics are recorded unconditionally here, with the server
                            // log id from the response headers.
                            AppLogEventUtils.loginFail(userInfoResult.gsdkError, getTTLogId(response));
                            // The dialog condition matches the other overload minus isLogin. The
                            // chosen dialog defers both callbacks until the user acts.
                            if (activity != null && !activity.isFinishing()
                                && ChannelLoginErrorCode.isFailNeedDialog(userInfoResult.gsdkError.getExtraErrorCode())) {
                                if (response.body().getData()!=null && !TextUtils.isEmpty(response.body().getData().getAppealUrl())) {
                                    showPunishDialog(activity, userInfoResult, response.body().getData().getAppealUrl(), callback, extraAccountCallback);
                                } else {
                                    // Closing the plain fail dialog reports to both callbacks, in
                                    // the order main then extra.
                                    new AccountLoginFailDialog(activity, R.style.account_loader_lifecycle_dialog).showLoginFailDialog(userInfoResult.gsdkError.getMessage(), () -> {
                                        callback.onFailed(userInfoResult);
                                        extraAccountCallback.onFailed(String.valueOf(userInfoResult.gsdkError.getExtraErrorCode()));
                                    });
                                }
                            } else {
                                if (activity != null)
                                    GAccountToast.newBuilder(activity, userInfoResult.gsdkError.getMessage());
                                callback.onFailed(userInfoResult);
                                extraAccountCallback.onFailed(String.valueOf(userInfoResult.gsdkError.getExtraErrorCode()));
                            }
                            if (ttUserInfo != null) {
								MonitorRbiUtils.channelLoginFailMonitor(
										userInfoResult.gsdkError.getExtraErrorCode(),
										userInfoResult.gsdkError.getExtraErrorMessage(),
										Long.valueOf(ttUserInfo.getUserId()));
                            } else {
                                MonitorRbiUtils.channelLoginFailMonitor(userInfoResult.gsdkError.getExtraErrorCode(), userInfoResult.gsdkError.getExtraErrorMessage());
                            }
                            resetUserInfo();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SdkUserInfo> call, Throwable throwable) {
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        AccountUtil.dissmissDialog(activity);
                    }
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                    UserInfoResult userInfoResult = new UserInfoResult();
                    userInfoResult.gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(throwable);
                    // Transport failures are always recorded with the request URL here, since this
                    // overload has no poor-network flag.
                    AppLogEventUtils.loginFail(userInfoResult.gsdkError, throwable, call.request().getUrl());
                    if (callback != null) {
                        callback.onFailed(userInfoResult);
                        extraAccountCallback.onFailed(String.valueOf(userInfoResult.gsdkError.getExtraErrorCode()));
                    }
                    resetUserInfo();
                }
            });
        } catch (Exception e) {
            LoginLogger.e(TAG, e);
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                AccountUtil.dissmissDialog(activity);
            }
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
        }
    }

    public void verifyLogin(
            @Nullable final Activity activity,
            VerifyLoginParams params,
            final IAccountCallback<UserInfoResult> callback,
            OpenVerfiyActivationCodeView openVerfiyActivationCodeAction) {
        // Shorthand for a real login without poor-network support and without an extra callback.
        verifyLogin(activity, params, callback, false, openVerfiyActivationCodeAction, true);
    }

    /**
     * Local cleanup after logout. It sends an in-process broadcast carrying the unique id, turns
     * off auto login, marks the latest login info as logged out and resets user info. The id is
     * read before resetUserInfo runs, so the broadcast carries the config value as it stood at
     * logout. A null context skips the broadcast and the preference write, but the last two steps
     * still run.
     */
    public void dealLogout(Context context) {
        if (context != null) {
            Intent logout = new Intent("com.bytedance.ttgame.module.account.LOGOUT");
            logout.putExtra("gsdk_sdk_open_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(logout);
        }
        if (context != null) {
            SpUtil.setSharedPreferences("is_auto_login", false, context.getApplicationContext());
        }
        LatestLoginInfoManager.setGsdkAccountIsLogin(false);
        resetUserInfo();
    }

    /**
     * Sends the config access token plus the caller's logoutParams. putAll runs after the token is
     * set, so a "token" key in logoutParams replaces the config token.
     */
    public void logout(final Context context, HashMap<String,Object> logoutParams, final IAccountCallback<UserInfoResult> callback) {
        LoginApi loginApi = retrofit.create(LoginApi.class);
        HashMap<String,Object> data = new HashMap<>();
        data.put("token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        data.putAll(logoutParams);
        Call<SdkUserInfo> call;
        if (ModuleManager.INSTANCE.getService(IRetrofitService.class).useAccountPrivatizationHost()) {
            call = loginApi.logoutPrivatization(true, data);
        } else {
            call = loginApi.logout(true, data);
        }
        call.enqueue(new Callback<SdkUserInfo>() {
            @Override
            public void onResponse(Call<SdkUserInfo> call, SsResponse<SdkUserInfo> response) {
                SdkUserInfo body = response.body();
                // Only a present body with code 0 counts as success. dealLogout runs before
                // onSuccess, so the callback already sees the cleared state.
                if (body != null && body.getCode() == 0) {
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("logout", new JSONObject());
                    dealLogout(context);
                    UserInfoResult userInfoResult = new UserInfoResult();
                    userInfoResult.gsdkError = new GSDKError(body.getCode(), body.getMessage());
                    callback.onSuccess(userInfoResult);
                    LoginLogger.d(TAG, "gsdk logout success");
                } else {
                    LoginLogger.d(TAG, "gsdk logout fail code = ", body != null ? body.getCode() : null);
                    // A null body produces a result whose gsdkError getErrorResult never assigns.
                    callback.onFailed(getErrorResult(body));
                }
            }

            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable throwable) {
                LoginLogger.d(TAG, "gsdk logout fail, network timeout");
                if (callback != null) {
                    UserInfoResult userInfoResult = new UserInfoResult();
                    userInfoResult.gsdkError = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getNetworkError().createGSDKError(throwable);
                    callback.onFailed(userInfoResult);
                }
            }
        });
    }

    /**
     * The code is mapped through ServerErrorCodeMapping, while the raw server code and message are
     * kept as the extra code and message for callers that test specific server values.
     */
    private UserInfoResult getErrorResult(SdkUserInfo body) {
        UserInfoResult userInfoResult = new UserInfoResult();
        if (body != null) {
            userInfoResult.gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(body.getCode()), body.getMessage(), body.getCode(), body.getMessage());
        }
        return userInfoResult;
    }

    /**
     * 账号相关错误码
     */
    private GSDKError getGSDKErrorFromServerErr(SdkUserInfo sdkUserInfo) {
        // A server code of 0 is kept as 0 in both slots. Any other code is mapped, with the raw
        // value as the extra code, so a server 1234 becomes convertServerErrorCode(1234) as the
        // code and 1234 as the extra code. A null body gives -105999 in the two-argument form.
        // Callers treat getCode() == 0 as success and test getExtraErrorCode() for values such as
        // -3001.
        GSDKError gsdkError;
        if (sdkUserInfo != null) {
            int errorCode = sdkUserInfo.getCode();
            String errorMsg = sdkUserInfo.getMessage();
            if (errorCode == 0) {
                gsdkError = new GSDKError(errorCode, errorMsg, errorCode, errorMsg);
            } else {
                gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(errorCode), errorMsg, errorCode, errorMsg);
            }
        } else {
            gsdkError = new GSDKError(-105999, "sdkUserInfo is null");
        }
        return gsdkError;
    }

    /**
     * The custom app-log headers are refreshed only when setUniqueId returns true. The token and
     * region are written in every case, including the empty strings used to clear them after a
     * failed exchange.
     */
    private void exchangeSetResult(String sk, String at, String regionCode) {
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUniqueId(sk)) {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        }
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAccessToken(at);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setStoreRegion(regionCode);
    }

    /**
     * Builds the synthetic failure body that exchangeAccessToken passes to onFailed when no server
     * body is available.
     */
    private ExchangeTokenResponse getTokenErrorResult(int code, String message) {
        ExchangeTokenResponse response = new ExchangeTokenResponse();
        response.code = code;
        response.message = message;
        return response;
    }

    /**
     * The single reset point for all failure and logout paths; it delegates to
     * IGameSdkConfigService.
     */
    private void resetUserInfo() {
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
    }

    /**
     * Converts a reply into a UserInfoResult that always carries the given error. A null body,
     * null data or null params return only that error. Otherwise adapt writes the open id, token,
     * region, create time, verified flag and age type into config, whatever the error says, and
     * builds the UserInfo with its ExtraData. Callers that fail afterwards rely on resetUserInfo
     * to undo those writes.
     */
    private UserInfoResult adapt(SdkUserInfo sdkUserInfo, VerifyLoginParams params, GSDKError gsdkError) {
        UserInfoResult userInfoResult = new UserInfoResult();
        userInfoResult.gsdkError = gsdkError;

        if (sdkUserInfo == null || sdkUserInfo.getData() == null || params == null) {
            return userInfoResult;
        }

        // A body with data but code -1011 returns only the error, so nothing from it reaches
        // config or the UserInfo.
        if (sdkUserInfo.getCode() == -1011) {
            return userInfoResult;
        }

        UserInfo userInfo = new UserInfo();
        IGameSdkConfigService gameSdkConfigService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);

        if (gameSdkConfigService.setUniqueId(sdkUserInfo.getData().getSdkOpenId())) {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        }

        gameSdkConfigService.setAccessToken(sdkUserInfo.getData().getAccessToken());
        gameSdkConfigService.setStoreRegion(sdkUserInfo.getData().getStoreRegion());
        gameSdkConfigService.setUserCreateTime(sdkUserInfo.getData().getCreateTime());
        gameSdkConfigService.setsIsVerify(sdkUserInfo.getData().isVerified());
        gameSdkConfigService.setAgeType(sdkUserInfo.getData().getAgeType());

        userInfo.setToken(sdkUserInfo.getData().getAccessToken());

        ExtraData extraData = new ExtraData();
        // userType 1 marks a guest. Any other value, including 0, gives isGuest false while the
        // raw type is kept alongside.
        extraData.setGuest(1 == params.getUserType());
        extraData.setUserType(params.getUserType());
        extraData.setVerified(sdkUserInfo.getData().isVerified());
        // The cloud value for "identity_type" is cast to Integer, so it must be an Integer or
        // null.
        extraData.setIdentityType((Integer) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("identity_type"));

        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            extraData.setChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel);
        }

        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
            // When the preference has never been written, the guest entrance flag defaults to
            // true.
            extraData.setGuestEntrance(SpUtil.getSharedPreferences("is_guest_entrance", ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), true));
        }

        // Profile fields from ttUserInfo are copied first so that the params-derived values below
        // can override them.
        if (ttUserInfo != null) {
            extraData.setUserId(ttUserInfo.getUserId());
            extraData.setNickname(ttUserInfo.getNickname());
            extraData.setEncryptedNickname(ttUserInfo.getEncryptedNickname());
            extraData.setAvatarUrl(ttUserInfo.getAvatarUrl());
            extraData.setEternalAvatar(ttUserInfo.getEternalAvatar());
            extraData.setToken(ttUserInfo.getToken());
            extraData.setBound(ttUserInfo.isBound());
            extraData.setLoginTime(ttUserInfo.getLoginTime());
            extraData.setHasPwd(ttUserInfo.hasPwd);
            extraData.setMobile(ttUserInfo.getMobile());
            if (ttUserInfo.getConnect_infos() != null) {
                List<ExtraBindData> bindData = new ArrayList<>();
                // Each connect info becomes a new ExtraBindData in the same order. A null list
                // leaves the I18n bind data unset rather than empty.
                for (int i = 0; i < ttUserInfo.getConnect_infos().size(); i++) {
                    ExtraBindData elem = new ExtraBindData();
                    elem.user_type = ttUserInfo.getConnect_infos().get(i).user_type;
                    elem.userId = ttUserInfo.getConnect_infos().get(i).userId;
                    elem.nickname = ttUserInfo.getConnect_infos().get(i).nickname;
                    elem.avatar_url = ttUserInfo.getConnect_infos().get(i).avatar_url;
                    elem.eternalAvatar = ttUserInfo.getConnect_infos().get(i).eternalAvatar;
                    bindData.add(elem);
                }
                extraData.setI18nBindData(bindData);
            }
            extraData.setBindType((ttUserInfo.getBindType()));
            extraData.setBindStatus(ttUserInfo.getBindStatus());
            extraData.setAccountCode(ttUserInfo.accountCode);
            extraData.setCancelLogoff(ttUserInfo.isCancelLogoff());
        }
        extraData.setChannelId(params.getChannelId());
        // Set after the ttUserInfo copy, so the params user id always replaces the id taken from
        // ttUserInfo.
        extraData.setUserId(params.getUserId());

        // params.getData() is parsed as a JSON object, and its cancel_logoff replaces the value
        // taken from ttUserInfo. For example, {"cancel_logoff":true} gives true, while {} gives
        // false even when ttUserInfo reported true.
        JsonElement je = new JsonParser().parse(params.getData()).getAsJsonObject().get("cancel_logoff");
        extraData.setCancelLogoff(je != null && je.getAsBoolean());
        extraData.setDeleteAccountStatus(sdkUserInfo.getData().getDeleteAccountStatus());
        userInfo.setExtraData(extraData);

        userInfoResult.data = userInfo;
        return userInfoResult;
    }

    /**
     * Hook that shows the activation-code view. Returning true means it took over and will report
     * through the IChannelCallback; returning false makes verifyLogin fail immediately. It
     * receives the same request map that was sent to the server. The string it reports is parsed
     * as SdkUserInfo JSON with an optional "ttLogId".
     */
    public interface OpenVerfiyActivationCodeView {
        boolean open(Activity activity, Map<String, Object> params, VerifyLoginParams verificationParams, IChannelCallback<String> callback);
    }

    /**
     * Reads the saved login on an AsyncTask pool thread and delivers it on the main service's
     * executor 3. Only the first history account is used, and its fusion row is found by that
     * account's user id. If either lookup finds nothing, an empty LatestUserInfo is delivered. The
     * callback is not invoked when the main service is missing or a database call throws; the
     * error is only logged.
     */
    public static void getLatestUserInfo(ILoginInfoCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LatestUserInfo latestUserInfo = new LatestUserInfo();
                    IDatabaseService database = ModuleManager.INSTANCE.getService(IDatabaseService.class);
                    List<UserInfoData> list = database.getUserInfoDao().getHistoryAccountByThread();
                    FusionUserInfoDao fusionUserInfoDao = database.getFusionUserInfoDao();
                    if (list != null && list.size() > 0) {
                        UserInfoData historyAccount = list.get(0);
                        if (!TextUtils.isEmpty(historyAccount.userId + "")) {
                            List<FusionUserInfoData> fusionUserInfo = fusionUserInfoDao.getFusionUserInfo(historyAccount.userId + "");
                            if (fusionUserInfo != null && fusionUserInfo.size() > 0) {
                                latestUserInfo = initLatestUserInfo(fusionUserInfo.get(0), historyAccount);
                            }
                        }
                    }
                    IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                    if (iMainInternalService != null) {
                        // Copied into a final local so the inner Runnable can capture it, since
                        // latestUserInfo is reassigned above.
                        LatestUserInfo finalLatestUserInfo = latestUserInfo;
                        iMainInternalService.getExecutor(3).execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(finalLatestUserInfo);
                                    }
                                }
                        );
                    }
                } catch (Exception e) {
                    LoginLogger.w(TAG, "getLatestUserInfo -> database error: " + e);
                }
            }
        });
    }

    /**
     * Merges the two stored records. The fusion row supplies the open id and token, and the
     * history row supplies the profile and bind list. A null argument leaves its part at the
     * defaults, though gameUserInfo is always attached. channelId and channel come from the
     * current SDK config, not from storage.
     */
    public static LatestUserInfo initLatestUserInfo(FusionUserInfoData fusionUserInfoData, UserInfoData userInfoData) {
        LatestUserInfo latestUserInfo = new LatestUserInfo();
        GameUserInfo gameUserInfo = new GameUserInfo();
        if (fusionUserInfoData != null) {
            latestUserInfo.sdkOpenId = fusionUserInfoData.sdkOpenId;
            latestUserInfo.token = fusionUserInfoData.accessToken;
        }
        if (userInfoData != null) {
            gameUserInfo.userType = userInfoData.userType;
            // As in adapt, userType 1 is the only value that marks a guest.
            gameUserInfo.isGuest = (gameUserInfo.userType == 1);
            gameUserInfo.isVerified = userInfoData.isVerified;
            gameUserInfo.userId = String.valueOf(userInfoData.userId);
            gameUserInfo.channelId = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp();
            gameUserInfo.channel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel;
            List<ConnectInfoData> connectInfoDatas = userInfoData.connect_infos;
            // An empty or null connect list becomes null rather than an empty list.
            if (connectInfoDatas != null && !connectInfoDatas.isEmpty()) {
                List<ExtraBindData> extraBindDatas = new ArrayList<>();
                for (ConnectInfoData connectInfoData : userInfoData.connect_infos) {
                    ExtraBindData extraBindData = new ExtraBindData();
                    // puid is exposed as the bind entry's userId. eternalAvatar is not filled on
                    // this path.
                    extraBindData.userId = connectInfoData.puid;
                    extraBindData.user_type = connectInfoData.user_type;
                    extraBindData.avatar_url = connectInfoData.avatar_url;
                    extraBindData.nickname = connectInfoData.nickname;
                    extraBindDatas.add(extraBindData);
                }
                gameUserInfo.connect_infos = extraBindDatas;
            } else {
                gameUserInfo.connect_infos = null;
            }
            // String.valueOf always yields text, so a stored conflict id becomes its decimal
            // string.
            gameUserInfo.conflictUserId = String.valueOf(userInfoData.conflictUserId);
            gameUserInfo.accountCode = userInfoData.accountCode;
            gameUserInfo.loginTime = userInfoData.loginTime;
        }
        latestUserInfo.gameUserInfo = gameUserInfo;
        return latestUserInfo;
    }

	/**
	 * 获取TT服务日志id
	 */
	public static String getTTLogId(SsResponse<SdkUserInfo> response) {
		// Scans every header and compares the name "x-tt-logid" without regard to case. When the
		// header repeats, the last value wins. A null response, no headers or no match return
		// null.
		String ttLogId = null;
		if (response == null)
			return null;
		List<Header> hs = response.headers();
		if (hs != null && hs.size() > 0) {
			for (Header header : hs) {
				if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
					ttLogId = header.getValue();
				}
			}
		}
		return ttLogId;
	}

	private boolean isBsdkChannel() {
		// True only when the SDK config's channel op is exactly "bsdk" or "bsdkintl". This test
		// gates the progress dialog and the fusion-info save throughout the login paths.
		return "bsdk".equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp())
				|| "bsdkintl".equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
	}

	private void showPunishDialog(Activity activity, UserInfoResult userInfoResult, String appealUrl,
								  @Nullable IAccountCallback<UserInfoResult> callback,
								  @Nullable IExtraAccountCallback<String> extraAccountCallback) {

		// Button texts come from the app context's resources, while the dialog itself is bound to
		// the given activity.
		Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
		// Shows the error message with two actions. One reports the failure directly. The other
		// opens appealUrl in a web view and reports the failure when that view's completion
		// callback fires. Either way, each non-null callback receives the failure once, and the
		// extra callback gets the extra error code as text.
		new BaseDialogCancelable(activity)
				.show(userInfoResult.gsdkError.getMessage(),
						context.getResources().getString(R.string.gsdk_account_login_fail_tip),
						context.getResources().getString(R.string.gsdk_account_contact_service),
						() -> {
							if(callback != null){
								callback.onFailed(userInfoResult);
							}
							if(extraAccountCallback != null){
								extraAccountCallback.onFailed(String.valueOf(userInfoResult.gsdkError.getExtraErrorCode()));
							}}, () -> {
					ModuleManager.INSTANCE.getService(IWebViewService.class).showWebViewWithCallback(activity,
							context.getResources().getString(R.string.gsdk_account_customer_service),
							appealUrl, null, () -> {
								if(callback != null){
									callback.onFailed(userInfoResult);
								}
								if(extraAccountCallback != null){
									extraAccountCallback.onFailed(String.valueOf(userInfoResult.gsdkError.getExtraErrorCode()));
								}
							});
				});

	}

}
