package com.bytedance.ttgame.module.webview.api;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Receives what the page sends through its executeCustomCallback bridge call.
 */
public interface IExecuteCustomCallback {
    void onExecute(@NotNull JSONObject data);
}
