/*
 * Sets up each app process at startup. attachBaseContext applies the default font scale, installs
 * MultiDex and then reflectively calls Rocket's base-context hook. onCreate initialises crash
 * handling, caches, the environment and the Rocket game SDK, and outside Rocket's trimmed
 * subprocess also the Unity bridge, chat, web view caching and screen and typeface settings.
 * initGSDK stores the init outcome in static fields other code reads (gsdkInitialized, deviceId,
 * error code and message), and on success fetches translated string bundles through Gecko. A
 * lifecycle callback keeps a weak reference to the last resumed activity, which getCurrentActivity
 * returns and the language-change exit in onConfigurationChanged uses.
 */
package com.jalrofen.together;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.bytedance.geckox.GeckoClient;
import com.bytedance.geckox.GeckoConfig;
import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.listener.UIThreadGeckoUpdateListener;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDataListener;
import com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDeepLinkCallback;
import com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.push.api.IPushCallback;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushInfo;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.unbridge.UNBridge;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.push.PushManager;
import com.jalrofen.together.notice.NoticeManager;
import com.jalrofen.together.util.AppStateHelper;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.CrashHandler;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ProcessUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.NoticeDialog;
import com.jalrofen.together.webview.WebViewDataDirHelper;
import com.jalrofen.together.webview.cache.WebViewCache;
import com.ss.android.common.applog.AppLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HamletApplication extends Application {
    private static final String TAG = CommonUtil.addAppPrefix("HamletApplication");

    /**
     * Set from the error on init failure and overwritten with the result code on success, so it
     * holds the latest outcome rather than only errors.
     */
    public static int gsdkErrorCode;
    public static String gsdkErrorMessage;
    public boolean isMainProcess;
    /**
     * Becomes true only in the success callback of Rocket init; a failed init leaves it false.
     */
    public static boolean gsdkInitialized = false;
    /**
     * Replaced by the device id from a non-null init result; while it is still empty, Gecko is
     * given "0" instead.
     */
    public static String deviceId = "";
    /**
     * Assigned at the start of onCreate, so it is still null during attachBaseContext.
     */
    public static HamletApplication instance;
    public static HamletApplication getInstance() {
        return instance;
    }

    static {
        // Runs once when the class is loaded, which happens before attachBaseContext and onCreate
        // on the instance.
        CommonUtil.setupRefreshLayouts();
    }

    /**
     * Weak so the application does not keep a finished activity alive; replaced on every resume.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * True when Rocket's sandbox flag differed from the current environment's flag at the time
     * initGSDK ran.
     */
    public boolean sandboxChanged = false;

    static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HamletLogUtil.i(TAG, "onCreate, process:" + ProcessUtil.getProcessName(this));

        // 初始化
        isMainProcess = ProcessUtil.isMainProcess(this);
        WebViewDataDirHelper.init(isMainProcess, this);
        CrashHandler.getInstance().init();
        Rocket.getInstance().enableSubProcessTrim();
        ICacheService cacheService = Rocket.getInstance().getComponent(ICacheService.class);
        cacheService.init(this);
        // 设置当前环境
        HamletEnvironment.setEnv(HamletEnvironment.getCachedEnv());
        // The same build-time string is also attached to crash reports in injectCrashInfo.
        HamletLogUtil.debugForced(TAG, "build_time:1694762915945", true);

        // Registered before initGSDK runs in either branch below.
        registerAppsFlyerCallbacks();
        HamletLogUtil.configure(false, true);

        boolean isUnderTrimSubProcess = Rocket.getInstance().isUnderTrimSubProcess();
        HamletLogUtil.i(TAG, "onCreate, isUnderTrimSubProcess:" + isUnderTrimSubProcess);
        // A trimmed subprocess only initialises the SDK; every other process also gets the Unity
        // bridge, chat, web view warm-up, app-state tracking, aspect and typeface setup.
        if (Rocket.getInstance().isUnderTrimSubProcess()) {
            initGSDK();
        } else {
            UNBridge.initUnityBridge();

            initGSDK();

            initNoop();

            IM.getInstance().initIM(this);

            WebViewCache.warmUp();
            AppStateHelper.register(this);

            HamletEnvironment.envRevision = CommonUtil.dpToPxInContext(this, 162f);
            adaptMaxAspect();

            TypefaceUtil.applyDefaultTypeface();
        }

        // Registered in every process, after the branch above.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Each resume replaces the reference, so it keeps pointing at the most recently
                // resumed activity even after that activity pauses.
                currentActivity = new WeakReference<Activity>(activity);
                HamletLogUtil.d(TAG, "record current activity:" + activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // When an activity stops, a NoticeDialog it owns is dismissed; dialogs owned by
                // other activities, or already collected, are left alone.
                WeakReference<NoticeDialog> currentDialog = NoticeManager.INSTANCE.getCurrentDialog();
                if(currentDialog != null) {
                    NoticeDialog weakDialog = currentDialog.get();
                    if (weakDialog != null) {
                        Activity ownerActivity = weakDialog.getOwnerActivity();
                        if (ownerActivity == activity) {
                            weakDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    private void initNoop() {}

    @Override
    public Context getApplicationContext() {
        // Returns this object directly instead of asking the font-scaled base context.
        return this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is swapped for one with the default font scale before anything else in
        // this method runs.
        super.attachBaseContext(CommonUtil.withDefaultFontScale(base));
        HamletLogUtil.i(TAG, "attachBaseContext");

        // A MultiDex failure is only logged; startup continues.
        try {
            MultiDex.install(this);
        } catch (Throwable throwable) {
            HamletLogUtil.iWithThrowable(TAG, "multidex fail", throwable);
        }

        // Called only after MultiDex.install has been tried, so classes from secondary dex files
        // are loadable by the reflected lookup when the install succeeded.
        attachRocketBaseContext();
    }

    /**
     * Takes the long side over the short side so orientation does not matter, and never stores
     * less than 2.1: 1080x1920 gives 1.78 and stores 2.1, while 1080x2400 gives about 2.22 and
     * stores that.
     */
    private void adaptMaxAspect() {
        int width = CommonUtil.getScreenWidth();
        int height = CommonUtil.getScreenHeight();
        float aspect;
        if (width > height) {
            aspect = width * 1.0f / height;
        } else {
            aspect = height * 1.0f / width;
        }

        HamletLogUtil.d(TAG, "adaptMaxAspect, width:" + width + ", height:" + height + ", aspect:" + aspect);
        CommonUtil.setMaxAspect(aspect < 2.1 ? 2.1f : aspect);
    }

    private void initGSDK() {
        HamletLogUtil.i(TAG, "initGSDK");

        // Reads Rocket's sandbox flag before overwriting it, so sandboxChanged records whether
        // this run switched it.
        boolean preSandbox = Rocket.getInstance().isSandboxEnable(this);
        boolean currentSandbox = HamletEnvironment.currentEnv.isSandbox();
        HamletLogUtil.i(TAG, "initGSDK, preSandbox:" + preSandbox + ", currentSandbox:" + currentSandbox);

        Rocket.getInstance().setSandboxEnable(this, currentSandbox);
        sandboxChanged = preSandbox != currentSandbox;

        Rocket.getInstance().setDebug(this, HamletEnvironment.isBoeEnabled());


        // Every push delivered here is reported as a click using its ext data, then routed by its
        // open URL.
        Rocket.getInstance().getComponent(IPushService.class).addPushCallback(new IPushCallback() {
            @Override
            public void onReceivedPush(@NonNull PushInfo pushInfo) {
                HamletLogUtil.d(TAG, pushInfo.toString());

                PushManager.INSTANCE.reportPushClick(pushInfo.getExt());
                PushManager.INSTANCE.handlePushRoute(pushInfo.getOpenUrl());
            }
        });

        // Read before init, so the success callback applies the locale as it was at this point.
        String localeTag = CommonUtil.getLocaleTag();
        Rocket.getInstance().init(this, new InitCallback() {
            @Override
            public void onFailed(GSDKError gsdkError) {
                HamletLogUtil.e(TAG, "gsdk init onFailed");
                // A null error is only logged; the static error fields keep their previous values.
                if (gsdkError == null) {
                    HamletLogUtil.e(TAG, "gsdk_init, gsdkError is null");
                } else {
                    HamletLogUtil.e(TAG, "gsdk_init, gsdkError:" + gsdkError);
                    HamletApplication.gsdkErrorCode = gsdkError.getCode();
                    HamletApplication.gsdkErrorMessage = gsdkError.getMessage();
                }
            }

            @Override
            public void onSuccess(InitResult initResult) {
                HamletLogUtil.i(TAG, "gsdk init onSuccess");

                if (initResult == null) {
                    HamletLogUtil.i(TAG, "gsdk init, initResult is null");
                } else {
                    HamletApplication.deviceId = initResult.did;
                    HamletApplication.gsdkErrorCode = initResult.code;
                    HamletLogUtil.i(TAG, "gsdk init, code:" + initResult.code + ", did:" + initResult.did);
                    // The language is changed only when a non-null result arrived.
                    Rocket.getInstance().changeLanguage(HamletApplication.this.getApplicationContext(), localeTag);
                }

                // Set even when initResult is null, so it marks that the success callback ran, not
                // that a device id exists.
                gsdkInitialized = true;

                // The current environment's access key is used both as the only local key and as
                // the request key.
                GeckoClient geckoClient = GeckoClient.create(new GeckoConfig.Builder(instance)
                        .allLocalAccessKeys(HamletEnvironment.currentEnv.getAccessKey())
                        .accessKey(HamletEnvironment.currentEnv.getAccessKey())
                        .appId(Constants.appId)
                        .host(Constants.cdnHost)
                        .appVersion(CommonUtil.getAppVersion())
                        .deviceId(deviceId.isEmpty() ? "0" : deviceId)
                        .build());
                // One map entry, keyed by that access key, lists four channels; after the update
                // their lang.json files are loaded into the matching StarlingUtil tables.
                final Map<String, List<CheckRequestBodyModel.TargetChannel>> channels = new HashMap<>();
                List<CheckRequestBodyModel.TargetChannel> targetChannels = new ArrayList<>();
                targetChannels.add(new CheckRequestBodyModel.TargetChannel("10231__58704__zh"));
                targetChannels.add(new CheckRequestBodyModel.TargetChannel("10231__58704__en"));
                targetChannels.add(new CheckRequestBodyModel.TargetChannel("10231__58704__ja"));
                targetChannels.add(new CheckRequestBodyModel.TargetChannel("10231__58704__ko"));
                channels.put(HamletEnvironment.currentEnv.getAccessKey(), targetChannels);
                geckoClient.checkUpdateMulti(channels, new UIThreadGeckoUpdateListener(new GeckoUpdateListener(){
                    @Override
                    public void onUpdateFinish() {
                        super.onUpdateFinish();
                        HamletLogUtil.d(TAG, "onUpdateFinish");
                        StarlingUtil.loadStarlingRes(instance, "10231__58704__zh/lang.json", StarlingUtil.zhStrings);
                        StarlingUtil.loadStarlingRes(instance, "10231__58704__en/lang.json", StarlingUtil.enStrings);
                        StarlingUtil.loadStarlingRes(instance, "10231__58704__ja/lang.json", StarlingUtil.jaStrings);
                        StarlingUtil.loadStarlingRes(instance, "10231__58704__ko/lang.json", StarlingUtil.koStrings);

                        // Runs after all four language tables have been loaded.
                        StarlingUtil.initRestring(instance);
                    }
                }));
            }
        }, getOptionalModules());
        // Both run as soon as init returns, whether or not its callback has fired, so neither
        // depends on the init outcome.
        injectCrashInfo();
        setCustomerHeader();
    }

    private void setCustomerHeader() {
        Bundle bundle = new Bundle();
        bundle.putString("hamlet_channel", HamletEnvironment.getChannel());
        AppLog.setCustomerHeader(bundle);
    }

    private void injectCrashInfo() {
        try {
            // Any failure, including a missing crash component, is caught and logged so startup
            // continues.
            ICrashService crashService = Rocket.getInstance().getComponent(ICrashService.class);
            Map<String, String> params = new HashMap<>();
            params.put("hamlet_env", HamletEnvironment.currentEnv.toString());
            params.put("hamlet_build_time", "1694762915945");
            params.put("hamlet_log_print", String.valueOf(false));
            params.put("hamlet_debug", "release");
            params.put("hamlet_channel", HamletEnvironment.getChannel());
            // The same map is passed both as tags and as custom params.
            crashService.addTags(params);
            crashService.addCustomParams(params);
        } catch (Throwable throwable) {
            HamletLogUtil.eWithThrowable(TAG, "injectCrashInfo", throwable);
        }
    }

    private void registerAppsFlyerCallbacks() {
        // Both callbacks only log; the conversion and deep-link maps are turned into JSON text for
        // the log line.
        IAppsFlyerService appsFlyerService = Rocket.getInstance().getComponent(IAppsFlyerService.class);
        appsFlyerService.setAFDataCallback(new AppsFlyerDataListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                HamletLogUtil.d(TAG, "onConversionDataSuccess: " + new JSONObject(map));
            }

            @Override
            public void onConversionDataFail(String error) {
                HamletLogUtil.e(TAG, "onConversionDataFail: " + error);
            }

            @Override
            public void onAttributionFailure(String error) {
                HamletLogUtil.e(TAG, "onAttributionFailure: " + error);
            }

        });
        appsFlyerService.setAFDeepLinkDataCallback(new AppsFlyerDeepLinkCallback() {
            @Override
            public void onAppsFlyerDeepLinking(Map<String, String> map) {
                HamletLogUtil.d(TAG, "onAppsFlyerDeepLinking: " + new JSONObject(map));
            }
        });
    }
    private void attachRocketBaseContext() {
        try {
            // Looked up by name at runtime; if the class or method is absent or the call throws,
            // the error is logged and startup goes on.
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("com.bytedance.ttgame.rocketapi.RocketApplicationPartition");
            Method method = clazz.getMethod("attachBaseContextAfterMultiDexInstall", Context.class);
            // Invoked with a null receiver, so the target must be a static method.
            method.invoke(null, this);
        } catch (Throwable t) {
            HamletLogUtil.eWithThrowable(TAG, "attachBaseContextAfterMultiDexInstall", t);
        }
    }

    /**
     * Builds the optional module array for Rocket init: a class that cannot be loaded is skipped
     * silently, one whose component is null is skipped with an error log, and with none available
     * an empty array is returned.
     */
    private IModuleApi[] getOptionalModules() {
        List<IModuleApi> optionalModuleList = new ArrayList<>();
        List<String> optionalModuleApiClassNameList = Arrays.asList(
                "com.bytedance.ttgame.module.gpm.api.IGPMMonitorService"
        );

        for (String className : optionalModuleApiClassNameList) {
            try {
                // 注意，Class.forName 需要 try-catch 住，如果添加了 R8/proguard 需要 防止类名被混淆，防止因为找不到类而抛出异常。
                Class optionalModuleClass = Class.forName(className);
                IModuleApi optionalModule = Rocket.getInstance().getComponent(optionalModuleClass);
                if (optionalModule == null) {
                    HamletLogUtil.e(TAG, "getOptionalModule by " + className + " is null");
                    continue;
                }

                optionalModuleList.add(optionalModule);
                HamletLogUtil.i(TAG, "getOptionalModule by " + className);
            } catch (Throwable t) {
                // optional module is not packaged; skip it
            }
        }

        return optionalModuleList.toArray(new IModuleApi[0]);
    }

    public Activity getCurrentActivity(){
        // Null until the first activity resumes, and also after the last resumed activity has been
        // collected.
        if(currentActivity == null) return null;
        return currentActivity.get();
    }
    public boolean isSandboxChanged() {
        return sandboxChanged;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HamletLogUtil.d(TAG, "onConfigurationChanged, process:" + ProcessUtil.getProcessName(this));

        try {
            // Only the language of the first locale is compared, so a region change such as en-US
            // to en-GB does not trigger the exit.
            String oldLang = getResources().getConfiguration().getLocales().get(0).getLanguage();
            String newLang = newConfig.getLocales().get(0).getLanguage();
            HamletLogUtil.d(TAG, "onConfigurationChanged, oldLang:" + oldLang + ", newLang:" + newLang);
            if (!TextUtils.equals(oldLang, newLang)) {
                HamletLogUtil.d(TAG, "onConfigurationChanged, language changed, kill process");
                // The activity passed can be null if none has resumed yet.
                CommonUtil.exitApp(getCurrentActivity());
            }
        } catch (Throwable throwable) {
            HamletLogUtil.eWithThrowable(TAG, "onConfigurationChanged", throwable);
        }
    }
}
