/*
 * Sets up AppsFlyer attribution and forwards its results to the game. init configures debug
 * logging and the Android ID, registers a conversion listener, starts the library, registers a
 * Firebase messaging token as the uninstall token and publishes the AppsFlyer UID to the config
 * service. The listener reads the data and deep-link callback fields each time it fires, so
 * callbacks set before or after init both receive later events. Each public API method is wrapped
 * in paired enter and exit reports to the module API monitor.
 */
package com.bytedance.ttgame.module.appsflyer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDataListener;
import com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDeepLinkCallback;
import com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import gsdk.impl.adattribution.appsflyer.AppsFlyerUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AppsFlyerService implements IAppsFlyerService {

    public static final String TAG = "gsdk_appsflyer_service";

    /**
     * Receives every enter and exit report below. The argument strings name the module, interface,
     * class, method, parameter types and return type, and must stay in step with the actual
     * signature if a method changes.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    /**
     * Both stay null until the setters run; while null, the matching events are only logged and
     * handled internally.
     */
    private AppsFlyerDeepLinkCallback appsFlyerDeepLinkCallback = null;
    private AppsFlyerDataListener appsFlyerDataListener = null;

    private void getFirebaseToken(Context context) {
        // Initializes the default Firebase app before FirebaseMessaging.getInstance is used; the
        // token then arrives asynchronously on the listener.
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<String> task) {
                        // On failure only the exception is logged, and no uninstall token is sent
                        // from this fetch.
                        if (!task.isSuccessful()) {
                            AppsFlyerUtils.Logger.v(TAG, "Fetching FCM registration token failed +" + task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        if (task.getResult() != null) {
                            String token = task.getResult();
                            AppsFlyerUtils.Logger.v(TAG, "token=" + token);
                            // Passes the token straight to AppsFlyer, the same call
                            // updateServerUninstallToken makes but without going through the
                            // monitor.
                            AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
                        }
                    }
                });

    }

    private void setAndroidID(Context context) {
        String android_id = AppsFlyerUtils.getAndroidId(context);
        // Skips an empty id and the values "0" and sixteen zeros, so only other values turn on
        // Android ID collection.
        if (!StringUtils.isEmpty(android_id) && !android_id.equals("0") && !android_id.equals("0000000000000000")) {
            AppsFlyerUtils.Logger.d(TAG, android_id);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setAndroidIdData(android_id);
        }
    }

    private AppsFlyerConversionListener getConversionListener(Context context) {
        return new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // The shared utility handles the data first, and the game listener, if set, gets
                // the same map afterwards.
                AppsFlyerUtils.handleConversionDataSuccess(context, conversionData);
                if(appsFlyerDataListener!=null){
                    appsFlyerDataListener.onConversionDataSuccess(conversionData);
                }
                // Logging comes after forwarding on the same map, so a listener that changes the
                // map changes what is logged.
                for (String attrName : conversionData.keySet()) {
                    AppsFlyerUtils.Logger.d(TAG, "onConversionDataSuccess: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                AppsFlyerUtils.handleConversionDataFail(context, errorMessage);
                if(appsFlyerDataListener!=null){
                    appsFlyerDataListener.onConversionDataFail(errorMessage);
                }
                AppsFlyerUtils.Logger.v(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    AppsFlyerUtils.Logger.d(TAG, "onAppOpenAttribution: " + attrName + " = " + attributionData.get(attrName));
                }

                // Builds a new map with just the link and deep_link_value keys. A key missing from
                // attributionData is stored with a null value, since HashMap allows null.
                Map<String, String> data = new HashMap<>();
                try {
                    data.put("link", attributionData.get("link"));
                    data.put("deep_link_value", attributionData.get("deep_link_value"));
                } catch (Throwable throwable) {
                    AppsFlyerUtils.Logger.e(TAG, throwable.getMessage());
                }

                // Without a deep-link callback the extracted data is dropped.
                if (appsFlyerDeepLinkCallback != null) {
                    appsFlyerDeepLinkCallback.onAppsFlyerDeepLinking(data);
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                // Unlike the conversion callbacks, failures here skip the shared utility and are
                // only logged before reaching the listener.
                AppsFlyerUtils.Logger.d(TAG, "error onAttributionFailure : " + errorMessage);
                if(appsFlyerDataListener!=null){
                    appsFlyerDataListener.onAttributionFailure(errorMessage);
                }
            }
        };
    }

    @Override
    public String getAppsFlyerUID(Context context) {
        moduleApiMonitor.onApiEnter("adattribution:impl:appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService", "getAppsFlyerUID", new String[]{"android.content.Context"}, "java.lang.String");
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        moduleApiMonitor.onApiExit("adattribution:impl:appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService", "getAppsFlyerUID", new String[]{"android.content.Context"}, "java.lang.String");
        return uid;
    }

    public void init(@NotNull Context context, @NotNull SdkConfig config) {
        // The dev key is a credential, so only whether it is set gets logged
        AppsFlyerUtils.Logger.d(TAG, "AppsFlyer init, af_def_key set: " + !StringUtils.isEmpty(config.rawConfig.optString("af_dev_key")));
        // Debug logging follows the main service's debug flag and, like the Android ID, is set
        // before init and start are called.
        boolean isDebug = ModuleManager.INSTANCE.getService(IMainInternalService.class).isDebug();
        AppsFlyerLib.getInstance().setDebugLog(isDebug);
        setAndroidID(context);
        AppsFlyerConversionListener conversionListener = getConversionListener(context);
        // The dev key comes from the raw config, and optString yields an empty string when the key
        // is absent. init gets the application context, while start gets the context as passed in.
        AppsFlyerLib.getInstance().init(config.rawConfig.optString("af_dev_key"), conversionListener, context.getApplicationContext());
        AppsFlyerLib.getInstance().start(context);

        // The token fetch begins after start and completes asynchronously, so the uninstall token
        // may be updated later than the steps below.
        getFirebaseToken(context.getApplicationContext());
        // Publishes the UID to the config service, and only after that refreshes the app-log
        // custom headers.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAppsFlyerUID(AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
    }

    @Override
    public void setAFDataCallback(AppsFlyerDataListener appsFlyerDataListener) {
        moduleApiMonitor.onApiEnter("adattribution:impl:appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService", "setAFDataCallback", new String[]{"com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDataListener"}, "void");
        // Replaces any earlier listener; passing null stops forwarding, while AppsFlyer keeps
        // calling the conversion listener itself.
        this.appsFlyerDataListener = appsFlyerDataListener;
        moduleApiMonitor.onApiExit("adattribution:impl:appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService", "setAFDataCallback", new String[]{"com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDataListener"}, "void");
    }

    @Override
    public void setAFDeepLinkDataCallback(AppsFlyerDeepLinkCallback appsFlyerDeepLinkCallback) {
        moduleApiMonitor.onApiEnter("adattribution:impl:appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService", "setAFDeepLinkDataCallback", new String[]{"com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDeepLinkCallback"}, "void");
        this.appsFlyerDeepLinkCallback = appsFlyerDeepLinkCallback;
        moduleApiMonitor.onApiExit("adattribution:impl:appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService", "setAFDeepLinkDataCallback", new String[]{"com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDeepLinkCallback"}, "void");
    }

    @InternalApi
    @Override
    public void updateServerUninstallToken(Context context, String token) {
        // Public entry for the same update getFirebaseToken makes, with the token logged and the
        // call reported to the monitor.
        moduleApiMonitor.onApiEnter("adattribution:impl:appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService", "updateServerUninstallToken", new String[]{"android.content.Context", "java.lang.String"}, "void");
        AppsFlyerUtils.Logger.v(TAG, "updateServerUninstallToken=" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
        moduleApiMonitor.onApiExit("adattribution:impl:appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService", "updateServerUninstallToken", new String[]{"android.content.Context", "java.lang.String"}, "void");
    }
}
