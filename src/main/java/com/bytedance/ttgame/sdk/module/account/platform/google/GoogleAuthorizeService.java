/*
 * Registers Google as a login platform and starts Google authorization for the account module.
 * init fills the shared Platform.Google entry with its id, auth flag and display resources. Only
 * when that id is non-empty does it register the Google and OAuth configs with
 * AppLogContextProvider and cache the CnStorageHelper service. sendAuth depends on that cache, so
 * init must run first: without it, or with an empty id, sendAuth logs and returns null. Each
 * public method wraps its work in moduleApiMonitor enter and exit calls that carry the same
 * module, interface, class, method and signature strings, and every normal return path must keep
 * that pairing.
 */
package com.bytedance.ttgame.sdk.module.account.platform.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.account.platform.api.CnStorageHelper;
import com.bytedance.sdk.account.platform.app.auth.OAuthConfig;
import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.google.GoogleAppConfig;
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.log.GLogPathData;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;

import java.util.Map;

@ServiceVariant(variant = "google")
public class GoogleAuthorizeService implements IThirdAuthorizeService {

    /**
     * Sent to the callback as the decimal string "-105999", together with the message below, when
     * authorize throws a NullPointerException.
     */
    private static final int GSDK_CLIENT_OTHER = -105999;
    private static final String GSDK_CLIENT_OTHER_MESSAGE = "Google sdk occured an unknown error.";

    /**
     * Null until init finds a configured platform id; sendAuth reads null as "not set up" and
     * returns before any authorization.
     */
    private CnStorageHelper googleService;
    /**
     * Public so the proxy wrapper can report its own enter and exit events on this same monitor
     * instance.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    public void init(Context context) {
        moduleApiMonitor.onApiEnter("account:impl:platform_google",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "init",
                new String[]{"android.content.Context"}, "void");
        // These setters write shared Platform.Google state and run before the configured check, so
        // the display data is set even when the id turns out empty.
        Platform.Google.setPlatformId(AccountConstants.AuthConfig.googlePlatFormId);
        Platform.Google.setAuth(1);
        Platform.Google.setIconId(R.drawable.icon_google);
        Platform.Google.setBackgroundIconId(R.drawable.icon_google_bg);
        Platform.Google.setTextColorId(R.color.gsdk_account_google_color);

        // This reads the id set a few lines above, so an empty googlePlatFormId skips all service
        // setup and leaves googleService null. The nested call also logs its own enter/exit pair
        // inside init's pair.
        if (isParamsConfigured()) {
            // Both configs are registered before getService asks for CnStorageHelper. The OAuth
            // config pairs Google's public authorization and token endpoints with the web app id.
            AppLogContextProvider.init(context, new GoogleAppConfig[]{new GoogleAppConfig(AccountConstants.AuthConfig.sGoogleAppId)});
            AppLogContextProvider.init(context, new OAuthConfig[]{new OAuthConfig("https://accounts.google.com/o/oauth2/v2/auth", "https://www.googleapis.com/oauth2/v4/token", AccountConstants.AuthConfig.sGoogleWebAppId)});
            googleService = AppLogContextProvider.getService(CnStorageHelper.class);
        }
        moduleApiMonitor.onApiExit("account:impl:platform_google",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "init",
                new String[]{"android.content.Context"}, "void");
    }

    @Override
    public boolean isParamsConfigured() {
        moduleApiMonitor.onApiEnter("account:impl:platform_google",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "isParamsConfigured",
                new String[0], "boolean");
        // TextUtils.isEmpty treats both null and "" as not configured, so any id of one or more
        // characters gives true.
        boolean configured = !TextUtils.isEmpty(Platform.Google.getPlatformId());
        moduleApiMonitor.onApiExit("account:impl:platform_google",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "isParamsConfigured",
                new String[0], "boolean");
        return configured;
    }

    @Override
    public ActivityResultHandler sendAuth(Activity activity, @Nullable Map<String, Object> autoMaps, AuthorizeCallback authorizeCallback) {
        moduleApiMonitor.onApiEnter("account:impl:platform_google",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "sendAuth",
                new String[]{"android.app.Activity", "java.util.Map",
                "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        // This path returns null without calling authorizeCallback, so the caller learns of the
        // failure only from the null handler.
        if (googleService == null) {
            LoginLogger.e("gsdk_account", "", new GLogPathData.Builder("login")
                    .setCurrentClass(GoogleAuthorizeService.class.getSimpleName())
                    .setCurrentMethod("sendAuth")
                    .setCurrentLogic("googleService = null")
                    .build());
            moduleApiMonitor.onApiExit("account:impl:platform_google",
                    "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                    "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "sendAuth",
                    new String[]{"android.app.Activity", "java.util.Map",
                    "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                    "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
            return null;
        }

        // On the "bsdkintl" channel an existing Google session is signed out first. Because this
        // runs before the logout check, a logout request on that channel still signs out; on other
        // channels a logout does nothing but return.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null
                && ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp().equals("bsdkintl")) {
            googleService.googleSignOut();
        }

        // A logout request ends here. For example, autoMaps {"operation_type": "logout"} returns
        // null without calling authorize, while a null map, an empty map or any other
        // operation_type goes on to authorization.
        if (null != autoMaps && autoMaps.size() != 0
                && "logout".equals(autoMaps.get("operation_type"))) {
            moduleApiMonitor.onApiExit("account:impl:platform_google",
                    "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                    "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "sendAuth",
                    new String[]{"android.app.Activity", "java.util.Map",
                    "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                    "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
            return null;
        }

        ActivityResultHandler handler;
        try {
            // The service is looked up again here instead of reusing googleService. The literal 1
            // is passed through as given, and the handler that comes back is returned to the
            // caller unchanged.
            handler = AppLogContextProvider.getService(CnStorageHelper.class).authorize(activity, 1, authorizeCallback);
        } catch (NullPointerException e) {
            LoginLogger.e("gsdk_account_third_auth_service", e);
            BufferQueue errorResponse = new BufferQueue();
            // String.valueOf turns the int constant into "-105999", because platformErrorCode is a
            // String.
            errorResponse.platformErrorCode = String.valueOf(GSDK_CLIENT_OTHER);
            errorResponse.platformErrorMsg = GSDK_CLIENT_OTHER_MESSAGE;
            authorizeCallback.onError(errorResponse);
            LoginLogger.e("gsdk_account", e, new GLogPathData.Builder("login")
                    .setCurrentClass(GoogleAuthorizeService.class.getSimpleName())
                    .setCurrentMethod("sendAuth")
                    .setCurrentLogic("exception: " + e)
                    .build());
            moduleApiMonitor.onApiExit("account:impl:platform_google",
                    "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                    "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "sendAuth",
                    new String[]{"android.app.Activity", "java.util.Map",
                    "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                    "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
            return null;
        }
        // The success path must also close the monitor pair before it returns the handler.
        moduleApiMonitor.onApiExit("account:impl:platform_google",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService", "sendAuth",
                new String[]{"android.app.Activity", "java.util.Map",
                "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        return handler;
    }
}
