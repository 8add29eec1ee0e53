/*
 * Connects the account layer to the TikTok authorization library as the "tiktok" service variant.
 * init fills the Platform.Tiktok entry and, only when its platform id is non-empty, builds a
 * TiktokModule from the configured key, initialises AppLogContextProvider with it and keeps the
 * DynamicFeedBinding it returns. isAppInstalledAndSupportAuthorization, onDestroy and sendAuth use
 * that binding and fall back to false, a no-op or a logged null while it is absent, so init has to
 * run first. sendAuth either hands a basic-scope request to the binding or reports an error to the
 * caller's callback. Every method brackets its work with onApiEnter/onApiExit on moduleApiMonitor,
 * including each early return.
 */
package com.bytedance.ttgame.sdk.module.account.platform.tiktok;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.account.platform.api.DynamicFeedBinding;
import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.ActivityCounter;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.bytedance.sdk.account.platform.tiktok.TiktokModule;
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.log.GLogPathData;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@ServiceVariant(variant = "tiktok")
public class TiktokAuthorizeService implements IThirdAuthorizeService {
    /**
     * Passed to the request builder as the caller local entry; being only a string, the compiler
     * does not check it against a real class.
     */
    private static final String TIKTOK_CALLER_LOCAL_ENTRY =
            "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokEntryActivity";

    /**
     * Platform error code placed on the error response when the binding reports no authorization
     * support; the callback receives it as the string "-105021".
     */
    private static final int GSDK_NOT_INSTALL_APP_ERROR = -105021;

    /**
     * Null until init runs with a non-empty platform id; every other method checks it first and
     * falls back while it is still null.
     */
    private DynamicFeedBinding tiktokService;

    /**
     * Public so the proxy wrapper can write its onProxyApi records to this same monitor.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    public void init(Context context) {
        moduleApiMonitor.onApiEnter("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "init",
                new String[]{"android.content.Context"}, "void");
        // The platform id is set before the check below because isParamsConfigured reads this same
        // Platform.Tiktok value.
        Platform.Tiktok.setPlatformId(AccountConstants.AuthConfig.tiktokPlatFormId);
        Platform.Tiktok.setIconId(R.drawable.icon_tiktok);
        Platform.Tiktok.setBackgroundIconId(R.drawable.icon_tiktok_bg);
        // With a null or empty configured id the block is skipped and tiktokService stays null,
        // while the icons above are still set.
        if (isParamsConfigured()) {
            TiktokModule tiktokModule = new TiktokModule(AccountConstants.AuthConfig.tiktokKey);
            // The provider is initialised with a one-element module array before getService is
            // asked for the DynamicFeedBinding.
            AppLogContextProvider.init(context, new TiktokModule[]{tiktokModule});
            tiktokService = AppLogContextProvider.getService(DynamicFeedBinding.class);
        }
        moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "init",
                new String[]{"android.content.Context"}, "void");
    }

    @Override
    public boolean isAppInstalledAndSupportAuthorization(Activity activity) {
        moduleApiMonitor.onApiEnter("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
                "isAppInstalledAndSupportAuthorization", new String[]{"android.app.Activity"}, "boolean");
        // Without a binding the app cannot be queried, so the answer is false; the exit record is
        // written before this early return to keep enter and exit paired.
        if (tiktokService == null) {
            moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                    "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                    "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
                    "isAppInstalledAndSupportAuthorization", new String[]{"android.app.Activity"}, "boolean");
            return false;
        }
        boolean appSupportAuthorization = tiktokService.isAppSupportAuthorization(activity);
        moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
                "isAppInstalledAndSupportAuthorization", new String[]{"android.app.Activity"}, "boolean");
        return appSupportAuthorization;
    }

    @Override
    public boolean isParamsConfigured() {
        moduleApiMonitor.onApiEnter("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
                "isParamsConfigured", new String[]{}, "boolean");
        // TextUtils.isEmpty treats null and zero-length strings alike, so either gives false and
        // any non-empty id gives true; the key itself is not checked.
        boolean z = !TextUtils.isEmpty(Platform.Tiktok.getPlatformId());
        moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
                "isParamsConfigured", new String[]{}, "boolean");
        return z;
    }

    @Override
    public void onDestroy() {
        moduleApiMonitor.onApiEnter("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "onDestroy",
                new String[]{}, "void");
        // Calling onDestroy before init, or after an init that skipped the binding, only writes
        // the monitor records.
        if (tiktokService == null) {
            moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                    "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                    "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "onDestroy",
                    new String[]{}, "void");
            return;
        }
        // tiktokService is not cleared afterwards, so later calls still see a non-null binding.
        tiktokService.onDestroy();
        moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "onDestroy",
                new String[]{}, "void");
    }

    @Override
    public ActivityResultHandler sendAuth(Activity activity, @Nullable Map<String, Object> params, AuthorizeCallback authorizeCallback) {
        moduleApiMonitor.onApiEnter("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "sendAuth",
                new String[]{"android.app.Activity", "java.util.Map",
                        "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        // Missing binding: the failure is only logged, authorizeCallback is never called, and null
        // is returned.
        if (tiktokService == null) {
            // The log service is looked up twice; the null check skips logging when no
            // IGLogService is registered.
            if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                ModuleManager.INSTANCE.getService(IGLogService.class)
                        .e(
                                "gsdk_account",
                                new GLogPathData.Builder("login")
                                        .setCurrentClass(TiktokAuthorizeService.class.getSimpleName())
                                        .setCurrentMethod("sendAuth")
                                        .setCurrentLogic("tiktokService = null")
                                        .build()
                        );
            }
            moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                    "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                    "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "sendAuth",
                    new String[]{"android.app.Activity", "java.util.Map",
                            "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                    "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
            return null;
        }

        // The request asks for the single scope user.info.basic, carries tiktok_authorize as its
        // state and names TIKTOK_CALLER_LOCAL_ENTRY as the caller local entry.
        Set<String> scopes = new HashSet<>();
        String targetScopes = "user.info.basic";
        scopes.add(targetScopes);
        ActivityCounter.Builder builder = new ActivityCounter.Builder();
        builder.setScopes(scopes);
        builder.setState("tiktok_authorize");
        builder.setCallerLocalEntry(TIKTOK_CALLER_LOCAL_ENTRY);
        ActivityCounter authRequest = builder.build();

        // Support is checked again at call time rather than relying on an earlier
        // isAppInstalledAndSupportAuthorization answer; when supported, the request and
        // authorizeCallback go to the binding.
        if (tiktokService.isAppSupportAuthorization(activity)) {
            tiktokService.authorize(activity, authRequest, authorizeCallback);
            moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                    "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                    "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "sendAuth",
                    new String[]{"android.app.Activity", "java.util.Map",
                            "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                    "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
            // Null is returned here as on the other paths, so callers get no ActivityResultHandler
            // from this service.
            return null;
        }

        // TikTok app missing or unable to authorize: report an error to the callback
        final BufferQueue errorResponse = new BufferQueue();
        errorResponse.platformErrorCode = String.valueOf(GSDK_NOT_INSTALL_APP_ERROR);
        // The message is read from the application's resources, so activity must be non-null to
        // reach them.
        errorResponse.platformErrorMsg = activity.getApplication().getResources().getString(R.string.gsdk_account_tiktok_not_installed);
        // onError runs before the log below, so the callback gets the error even when no log
        // service is registered.
        authorizeCallback.onError(errorResponse);

        // The log text embeds errorResponse by string concatenation, so it shows whatever toString
        // BufferQueue provides.
        if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
            ModuleManager.INSTANCE.getService(IGLogService.class)
                    .e(
                            "gsdk_account",
                            new GLogPathData.Builder("login")
                                    .setCurrentClass(TiktokAuthorizeService.class.getSimpleName())
                                    .setCurrentMethod("sendAuth")
                                    .setCurrentLogic("errorResponse: " + errorResponse)
                                    .build()
                    );
        }
        // Exit record for the error path, written after the callback has returned.
        moduleApiMonitor.onApiExit("account:impl:platform_tiktok",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "sendAuth",
                new String[]{"android.app.Activity", "java.util.Map",
                        "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        return null;
    }
}
