package com.bytedance.ttgame.module.webview.api;

import com.bytedance.ttgame.base.GSDKError;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a web page can't be shown.
 */
public interface IWebViewErrorCodeCallback {
    void onErrorResponse(@NotNull GSDKError error);
}
