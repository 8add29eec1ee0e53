package gsdk.impl.account.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;

/**
 * Runs a third-party authorization for the account screens: it sets the providers' authorize
 * services up, sends the authorization to the provider of the chosen platform with the login
 * callback made for it, and hands the screen's activity results to the authorizer waiting for one.
 */
public class AuthServiceHolder {
    private static final String TAG = "gsdk_account_auth_service_holder";
    private static final AuthServiceHolder INSTANCE = new AuthServiceHolder();

    private ActivityResultHandler resultHandler;

    public static AuthServiceHolder getInstance() {
        return INSTANCE;
    }

    /** The login callbacks of the account engine. */
    public static TeaConfigProvider get() {
        return TTAccountLoginManager.getInstance();
    }

    private static IThirdAuthorizeService service(Platform platform) {
        if (platform == null) {
            return null;
        }
        String variant = LoginPlatformUtil.getThirdVariantNameByPassportPlatformName(platform.getPlatformName());
        if (variant.isEmpty()) {
            return null;
        }
        return ModuleManager.INSTANCE.getService(IThirdAuthorizeService.class, false, variant);
    }

    /**
     * Sets up the authorize service of every platform that has one; each gives its platform its
     * icon. More, the login panel's entry for the rest, has no service and gets its icon here.
     */
    public void init(Context context) {
        Platform.More.setIconId(R.drawable.icon_more);
        for (Platform platform : Platform.values()) {
            IThirdAuthorizeService service = service(platform);
            if (service != null) {
                service.init(context);
            }
        }
    }

    public void release() {
        resultHandler = null;
        for (Platform platform : Platform.values()) {
            IThirdAuthorizeService service = service(platform);
            if (service != null) {
                service.onDestroy();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void login(Activity activity, Platform platform, UserInfoCallback callback, String source, boolean isCheckBind) {
        authorize(activity, platform, callback, source, isCheckBind);
    }

    public void authLogin(Activity activity, Platform platform, UserInfoCallback callback, String source, boolean isCheckBind) {
        authorize(activity, platform, callback, source, isCheckBind);
    }

    /**
     * Authorizes with the platform's provider; the login that follows answers the callback. A
     * platform without a set-up provider answers at once with a client error.
     */
    public void authorize(Activity activity, Platform platform, UserInfoCallback callback, String source, boolean isCheckBind) {
        IThirdAuthorizeService service = service(platform);
        if (service == null || !service.isParamsConfigured()) {
            LoginLogger.w(TAG, "no authorize service for " + (platform == null ? null : platform.getPlatformName()));
            if (callback != null) {
                callback.onError(ModuleManager.INSTANCE.getService(ITTAccountErrorHandleService.class)
                        .getClientError().createUserInfoResponse("platform is not configured"));
            }
            return;
        }
        AuthorizeCallback platformCallback = get().createLoginPlatform(activity, platform, callback, source, isCheckBind);
        resultHandler = service.sendAuth(activity, null, platformCallback);
    }
}
