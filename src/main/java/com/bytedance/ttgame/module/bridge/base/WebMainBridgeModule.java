/*
 * Answers the web "getAppInfo" bridge call with device, locale, app, account and SDK details. The
 * bridge method checks that the web view service exists and that the calling page is a safe
 * domain. It then calls handleWebSyncAction under CALL_MAIN_MODULE_GSDK, which the constructor
 * registered with a command that builds the data through the protected getAppInfo(boolean,
 * Context). Failures inside the command come back as an "error_msg" entry rather than an
 * exception. The static bsdkUserInfoContext, when non-null, adds user fields, and every log line
 * is written from a copy that omits the access token.
 */
package com.bytedance.ttgame.module.bridge.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.ss.android.deviceregister.DeviceRegisterManager;

import gsdk.impl.main.DEFAULT.BridgeResults;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import timber.log.Timber;

@Keep
public class WebMainBridgeModule {
    private static final String TAG = "gsdk_webview_service";
    private final static int CALL_MAIN_MODULE_GSDK = 1;
    /**
     * Assigned from outside this class; while it is null, the userid_b and user_type fields are
     * left out.
     */
    public static BsdkUserInfoContext bsdkUserInfoContext;




    private final Command getAppInfo = new SyncCommand() {
        @Override
        public Map execute(Context context, Map data) {
            try {
                // The key comes from the bridge method's data map; if it is missing, unboxing null
                // throws, which the catch turns into an error_msg result.
                boolean isSafeDomain = (boolean) data.get("safeDomain");
                Map appInfo = getAppInfo(isSafeDomain, context);
                Timber.tag(TAG).d(withoutAccessToken(appInfo).toString());
                return appInfo;
            } catch (Exception e) {
                Timber.tag(TAG).d(e.toString());
                Map map = new HashMap();
                // The bridge method checks this key and turns it into an error result for the
                // page.
                map.put("error_msg", e.toString());
                return map;
            }
        }

        @Override
        public String name() {
            return "getAppInfo";
        }
    };

    private IGLogService gWebViewLog;

    public WebMainBridgeModule() {
        IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if(service != null){
            // Without a web view service no command is registered, and the bridge method below
            // returns an error before reaching it.
            service.registerCommand(CALL_MAIN_MODULE_GSDK, getAppInfo);
        }
        gWebViewLog = ModuleManager.INSTANCE.getService(IGLogService.class);

    }

    // Copy of the app info for logging, with the access token left out
    private static Map withoutAccessToken(Map appInfo) {
        // Copied so that removing the token does not alter the map returned to the page.
        Map copy = new HashMap(appInfo);
        copy.remove("access_token");
        return copy;
    }

    @NotNull
    @BridgeMethod(value = "getAppInfo", privilege = "public", sync = "SYNC")
    public BridgeResult getAppInfo(@BridgeContext IBridgeContext context) {
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        gWebViewLog.d(TAG, "getAppInfo");
        if (webViewService == null) {
            return BridgeResults.createErrorResult("module webview is not exist");
        }
        // The privilege check comes before any data is gathered, so a page that is not a safe
        // domain gets only a no-privilege result.
        boolean safeDomain = webViewService.isSafeIdentification(context);

        if (!safeDomain) {
            return BridgeResults.createNoPrivilegeResult("noPrivilege");
        }

        Map params = new HashMap();
        Map data = new HashMap();
        // Always true at this point, because non-safe callers have already returned.
        data.put("safeDomain", safeDomain);
        try {
            // A null or empty result skips the checks below and falls through to an empty
            // successful result.
            params = webViewService.handleWebSyncAction(context.getActivity(), CALL_MAIN_MODULE_GSDK, "getAppInfo", data);

            if (params != null && !params.isEmpty()) {
                // An error_msg entry takes precedence over any other fields in the map.
                if (params.get("error_msg") != null) {
                    return BridgeResults.createErrorResult((String) params.get("error_msg"));

                }
                Timber.tag(TAG).d(0 + " " + withoutAccessToken(params).toString());
                return BridgeResults.createSuccessResult(new JSONObject(params));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return BridgeResults.createErrorResult("get app info error");
        }
        return BridgeResults.createSuccessResult(new JSONObject());

    }

    /**
     * Fields are added in two zones: the first try block quietly drops the OS, locale, device and
     * channel fields at the point of any exception. An exception in the later fields outside it
     * propagates to the command's catch, which returns error_msg.
     */
    protected Map getAppInfo(boolean isSafeDomain, Context context) throws Exception {
        Map params = new HashMap();
        try {
            String osVersion = Build.VERSION.RELEASE;
            // Keeps at most 10 characters; for example a 14-character release string is cut to its
            // first 10.
            if (osVersion != null && osVersion.length() > 10) {
                osVersion = osVersion.substring(0, 10);
            }
            params.put("os_version", osVersion);
            // Language and country joined by a dash, for example "en" and "US" give "en-US"; an
            // empty country leaves "en-".
            params.put("sdk_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            params.put("app_region", Locale.getDefault().getCountry());
            params.put("device_type", Build.MODEL);
            if (context != null) {
                // The channel is chosen in order: the link channel when non-empty, else "bsdk"
                // with no SDK config, else channel_data when set, else channel.
                String channel = ModuleManager.INSTANCE.getService(ICoreInternalService.class).getPangoLinkChannel(context);
                if (TextUtils.isEmpty(channel)) {
                    if (ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig() == null) {
                        channel = "bsdk";
                    } else {
                        if (ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().channel_data == null) {
                            channel = ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().channel;
                        } else {
                            channel = ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().channel_data;
                        }
                    }
                }
                params.put("channel", channel);
            }

        } catch (Exception e) {

        }
        params.put("platform", "0");
        params.put("install_id", DeviceRegisterManager.getInstallId());
        // Current time in milliseconds, as a string.
        params.put("req_id", String.valueOf(System.currentTimeMillis()));
        // open_id and openudid carry the same unique id, just as install_id and iid below carry
        // the same install id.
        params.put("open_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        params.put("openudid", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        params.put("version_name", AppInfoUtil.getAppVersionName(ModuleManager.INSTANCE.getService(ICoreInternalService.class).getAppContext()));
        params.put("language", Locale.getDefault().getLanguage());
        params.put("device_id", DeviceRegisterManager.getDeviceId());
        params.put("iid", DeviceRegisterManager.getInstallId());
        params.put("device_platform", "android");
        params.put("access_token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        // The SDK version source depends on the build flavor: the global version for i18n builds,
        // the plain SDK version otherwise.
        if (FlavorUtilKt.isI18nFlavor()) {
            params.put("gsdk_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        } else {
            params.put("gsdk_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
        }
        // channel_op and aid are added only when an SDK config exists.
        if (ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig() != null) {
            params.put("channel_op", ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().getChannelOp());
            params.put("aid", ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().appId);
        }
        if (bsdkUserInfoContext != null) {
            params.put("userid_b", bsdkUserInfoContext.getUserId());
            params.put("user_type", bsdkUserInfoContext.getUserType());
        }
        try {
            // A missing service makes the calls below throw; the exception is logged and both
            // screen fields are omitted.
            IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
            params.put("status_bar_height", String.valueOf(webViewService.getConcaveHeight()));
            params.put("is_concave_screen", String.valueOf(webViewService.isConcaveDevice()));
        } catch (Exception e) {
            Timber.tag(TAG).d("use webview api error:" + e);
        }
        return params;
    }
}
