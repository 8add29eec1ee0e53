/*
 * Sets Facebook up as a third-party login option and starts a Facebook login with read
 * permissions. init fills the shared Platform.Facebook entry with its id, icon, background and
 * text colour. Only if that id turns out non-empty does it initialize the Facebook SDK and obtain
 * the FacebookAuthApi that sendAuth later uses. So sendAuth needs an earlier init with a
 * configured id; otherwise it logs and returns null. Every public method reports entry and exit to
 * moduleApiMonitor, and each return path calls onApiExit exactly once before returning.
 */
package com.bytedance.ttgame.sdk.module.account.platform.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.account.platform.api.FacebookAuthApi;
import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.facebook.FacebookSdkInitializer;
import com.bytedance.sdk.account.platform.facebook.FacebookModule;
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant;
import com.bytedance.ttgame.main.internal.log.GLogPathData;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ServiceVariant(variant = "facebook")
public class FacebookAuthorizeService implements IThirdAuthorizeService {
    /**
     * Public so the wrapping proxy class can report its own proxy-level events on this same
     * monitor instance.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    /**
     * Stays null until init runs with a non-empty platform id; sendAuth checks it to decide
     * whether a login can start at all.
     */
    private FacebookAuthApi facebookService;
    private static final String USER_FRIENDS = "user_friends";

    @Override
    public void init(Context context) {
        moduleApiMonitor.onApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "init", new String[]{"android.content.Context"}, "void");
        // The id must be written before the isParamsConfigured check below, because that check
        // reads it back from Platform.Facebook; a null or empty config value leaves the SDK
        // uninitialized.
        Platform.Facebook.setPlatformId(AccountConstants.AuthConfig.facebookPlatFormId);
        Platform.Facebook.setIconId(R.drawable.icon_facebook);
        Platform.Facebook.setBackgroundIconId(R.drawable.icon_facebook_bg);
        Platform.Facebook.setTextColorId(R.color.gsdk_account_white);

        // Calling the public method here nests its own onApiEnter/onApiExit pair inside init's
        // pair.
        if (isParamsConfigured()){
            FacebookSdkInitializer.init();

            // Register the Facebook service and keep a reference for login requests
            FacebookModule r = new FacebookModule();

            // The provider receives a one-element module array, and the service is looked up from
            // the same provider only afterwards.
            AppLogContextProvider.init(context, new FacebookModule[]{r});
            facebookService = AppLogContextProvider.getService(FacebookAuthApi.class);
        }
        moduleApiMonitor.onApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "init", new String[]{"android.content.Context"}, "void");
        return;
    }

    @Override
    public boolean isParamsConfigured() {
        moduleApiMonitor.onApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "isParamsConfigured", new String[]{}, "boolean");
        // TextUtils.isEmpty counts both null and zero-length as empty, so an unset id yields
        // false.
        boolean returnedValue = !TextUtils.isEmpty(Platform.Facebook.getPlatformId());
        moduleApiMonitor.onApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "isParamsConfigured", new String[]{}, "boolean");
        return returnedValue;
    }

    @Override
    public ActivityResultHandler sendAuth(Activity activity, @Nullable Map<String, Object> params,
                         AuthorizeCallback authorizeCallback) {
        moduleApiMonitor.onApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "sendAuth", new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        // Reached when init never ran or ran without a platform id; the caller gets null instead
        // of a result handler.
        if (facebookService == null) {
            LoginLogger.e("gsdk_account", "", new GLogPathData.Builder("login").setCurrentClass(FacebookAuthorizeService.class.getSimpleName())
                    .setCurrentMethod("sendAuth").setCurrentLogic("facebookService = null").build());
            moduleApiMonitor.onApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "sendAuth", new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
            return null;
        }

        // public_profile is always requested first; for example, with the friend flag set the list
        // is [public_profile, user_friends], and otherwise it is just [public_profile].
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");


        if (AccountConstants.AuthConfig.facebook_friend_permission) {
            permissions.add(USER_FRIENDS);
        }
        FacebookAuthApi.LoginResultHandler resultHandler;
        // Any Exception thrown while starting the login is logged with its text and turned into a
        // null return, which is the same result the caller sees when the service was never
        // initialized.
        try {
            resultHandler =  facebookService.loginWithReadPermissions(activity, permissions, authorizeCallback);
        } catch (Exception e) {
            LoginLogger.e("gsdk_account", e, new GLogPathData.Builder("login").setCurrentClass(FacebookAuthorizeService.class.getSimpleName())
                    .setCurrentMethod("sendAuth").setCurrentLogic("exception: " + e).build());
            moduleApiMonitor.onApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "sendAuth", new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
            return null;
        }
        // The LoginResultHandler is returned through its ActivityResultHandler supertype, and the
        // callback handed in above goes to the login call as the same reference.
        moduleApiMonitor.onApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "sendAuth", new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        return resultHandler;
    }
}
