package com.bytedance.sdk.account.platform.base;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Application context of the authorization framework, and the log of each provider's
 * authorization outcome.
 */
public final class AppContextHolder {
    private static final String TAG = "platform_auth";
    private static volatile Context context;

    private AppContextHolder() {
    }

    static void setContext(Context appContext) {
        if (appContext != null) {
            context = appContext;
        }
    }

    public static Context getContext() {
        return context;
    }

    /** Warns when a module is set up before the framework got its context. */
    public static void checkMonitorService() {
        if (context == null) {
            Log.w(TAG, "platform module initialised before AppLogContextProvider.init");
        }
    }

    /** status 1: authorized, 0: failed or cancelled. */
    public static void onPlatformAuthEvent(String platform, int status, String errorCode,
                                           String errorMsg, boolean isCancel, JSONObject extra) {
        Log.i(TAG, "auth " + platform + " status=" + status + " code=" + errorCode + " msg=" + errorMsg
                + " cancel=" + isCancel + (extra == null ? "" : " extra=" + extra));
    }
}
