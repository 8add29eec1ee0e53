package com.bytedance.ttgame.module.webview.api.aidl;

import android.content.Context;

import java.util.Map;

/**
 * An action whose result is returned at once; an "error_msg" entry marks a failure.
 */
public interface SyncCommand extends Command {
    Map execute(Context context, Map params);
}
