package com.bytedance.ttgame.module.webview.api;

/**
 * Told when the last web page of a showWebViewWithCallback call has closed.
 */
public interface IExitWebViewCallback {
    void onExit();
}
