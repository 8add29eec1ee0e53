package com.bytedance.ttgame.module.webview.api.aidl;

import com.bytedance.ttgame.base.GSDKError;

/**
 * The answer of an action.
 */
public interface IWebAidlResultCallback {
    void onResult(String actionName, Object result);

    void onError(String actionName, GSDKError error);
}
