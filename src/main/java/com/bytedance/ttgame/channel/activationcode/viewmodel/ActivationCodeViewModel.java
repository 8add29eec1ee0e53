/*
 * Runs an activation-code login: verifyActivationCode adds the code to a parameter map and sends a
 * login request, and the asynchronous callbacks report back to observers through three single-fire
 * LiveData events. needLoad becomes true when a request starts and false when a response or
 * failure arrives. closeEvent fires on success, and message carries the text for every failure
 * path. The last outcome, success or error, is kept as an SdkUserInfo that observers can read
 * through getSdkUserInfo once an event arrives.
 */
package com.bytedance.ttgame.channel.activationcode.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.api.LoginApi;
import com.bytedance.ttgame.channel.account.dialog.ActivationCodeLog;
import com.bytedance.ttgame.channel.account.ui.SingleLiveEvent;
import com.bytedance.ttgame.channel.event.AppLogEventUtils;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationCodeViewModel extends AndroidViewModel {

    private boolean isCancel = false;
    /**
     * Request parameters sent with every verification; verifyActivationCode writes
     * "activation_code" into this same map, so a map handed to setParamsMap is changed in place
     * and keeps the most recent code.
     */
    private Map<String, Object> paramsMap;
    /**
     * Null until the first request finishes, then overwritten from the network callbacks with
     * either the server's body or an error object built locally.
     */
    private SdkUserInfo sdkUserInfo;
    private SingleLiveEvent<Boolean> needLoad = new SingleLiveEvent();
    private SingleLiveEvent<String> message = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> closeEvent = new SingleLiveEvent<>();
    private LoginApi loginApi;

    public ActivationCodeViewModel(Application application) {
        super(application);
        // The LoginApi proxy is built once per ViewModel from the account retrofit instance and
        // reused for every verification call.
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        loginApi = retrofitService.createAccountGsdkRetrofit().create(LoginApi.class);
    }

    public SingleLiveEvent<Boolean> getCloseEvent() {
        return closeEvent;
    }

    public SingleLiveEvent<String> getMessage() {
        return message;
    }

    public SingleLiveEvent<Boolean> getNeedLoad() {
        return needLoad;
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    /**
     * Compares every header name case-insensitively with x-tt-logid and keeps the last match, so
     * two such headers yield the second value; returns null for a null response, an empty or null
     * header list, or no match.
     */
    public static String getTTLogId(SsResponse response) {
        if (response == null) {
            return null;
        }
        List<Header> headers = response.headers();
        if (headers != null && headers.size() > 0) {
            String ttLogId = null;
            for (Header header : headers) {
                if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                    ttLogId = header.getValue();
                }
            }
            return ttLogId;
        }

        return null;
    }

    public void verifyActivationCode(String code) {
        AppLogEventUtils.sendAggLoginCall();
        // Without a prior setParamsMap call the request carries only the activation code.
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("activation_code", code);
        // Loading starts before the request is queued; both callbacks below post false, so
        // observers can hide progress on any outcome.
        needLoad.postValue(true);
        Call<SdkUserInfo> call;
        IRetrofitService iRetrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // The host choice is read on each call, so a change to the privatization setting takes
        // effect on the next verification.
        if (iRetrofitService.useAccountPrivatizationHost()) {
            call = loginApi.loginPrivatization(true, paramsMap);
        } else {
            call = loginApi.login(true, paramsMap);
        }
        call.enqueue(new Callback<SdkUserInfo>() {
            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable e) {
                // Transport failures are turned into a GSDKError by the shared network error
                // handler, whose code and message also become the stored SdkUserInfo; postValue is
                // used because the callback may run off the main thread.
                IAccountErrorHandleService iAccountErrorHandleService = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class);
                GSDKError gsdkError = iAccountErrorHandleService.getNetworkError().createGSDKError(e);
                needLoad.postValue(false);
                message.postValue(gsdkError.getMessage());
                sdkUserInfo = new SdkUserInfo();
                sdkUserInfo.setCode(gsdkError.getCode());
                sdkUserInfo.setMessage(gsdkError.getMessage());
            }

            @Override
            public void onResponse(Call<SdkUserInfo> call, SsResponse<SdkUserInfo> response) {
                needLoad.postValue(false);
                if (response.body() != null) {
                    sdkUserInfo = response.body();
                    // The server log id from the response headers is attached to the returned user
                    // info, or null when the header is absent.
                    String ttLogId = getTTLogId(response);
                    sdkUserInfo.setTtLogId(ttLogId);
                    // A body code of 0 means success: the result is logged as 1 and the screen is
                    // told to close; any other code logs 0 and shows the server's message instead.
                    if (response.body().getCode() == 0) {
                        ActivationCodeLog.verifyActivationCodeResult(1);
                        closeEvent.postValue(true);
                    } else {
                        ActivationCodeLog.verifyActivationCodeResult(0);
                        message.postValue(response.body().getMessage());
                    }
                } else {
                    // A response with no body is reported as a client error with a fixed
                    // description, and the loading flag was already cleared above.
                    IAccountErrorHandleService iAccountErrorHandleService = ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class);
                    GSDKError gsdkError = iAccountErrorHandleService.getClientError().createGSDKError("response body is null");
                    sdkUserInfo = new SdkUserInfo();
                    sdkUserInfo.setCode(gsdkError.getCode());
                    sdkUserInfo.setMessage(gsdkError.getMessage());
                    message.postValue(gsdkError.getMessage());
                }
            }
        });
    }
}
