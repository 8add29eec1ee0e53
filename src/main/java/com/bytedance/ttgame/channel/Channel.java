/*
 * Implements the SDK's public game API: most methods forward one call to an account, pay,
 * compliance, device, debug-flag or logging helper, bracketed by moduleApiMonitor enter and exit
 * reports. Startup has two phases that must run in order: initAfterAttachBaseContext parses
 * config, sets up the module manager, logging, lifecycle hooks and boot triggers, and caches the
 * service references that later calls read. init then either hands off to a device-register
 * optimizer or runs performInit, which finishes network, routing, account and pay setup in the
 * main process. Success reaches the InitCallback only after both the channel half and the
 * device-id request from initDid have succeeded, tracked through the shared InitWraper flags and
 * the volatile sIsInitializing and sIsInitialized fields. A lifecycle callback runs
 * initOnHomeActivity when the configured main activity is created, opening matching deep-link
 * routes and starting the cloud-info load.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.router.k_2;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.broadcast.Manager;
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.channel.utils.DebugSdkUtils;
import com.bytedance.ttgame.channel.utils.DebugSwitchInfo;
import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.channel.utils.ComplianceErrorCodeMapping;
import com.bytedance.ttgame.channel.utils.RouterUtil;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.applog.ApplogUtils;
import com.bytedance.ttgame.core.coredata.SdkCoreData;
import com.bytedance.ttgame.core.init.ConfigParserCommon;
import com.bytedance.ttgame.core.init.CoreModuleIniter;
import com.bytedance.ttgame.core.init.InitResultUtils;
import com.bytedance.ttgame.core.init.InitWraper;
import com.bytedance.ttgame.core.init.MainActivityTaskLifecycleCallback;
import com.bytedance.ttgame.core.init.SdkEngineCallback;
import com.bytedance.ttgame.core.monitor.MonitorManager;
import com.bytedance.ttgame.core.net.TTNetUtil;
import com.bytedance.ttgame.core.net.TTRetrofitFactory;
import com.bytedance.ttgame.core.scheduler.RaceExecutor;
import com.bytedance.ttgame.core.scheduler.SchedulerService;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.constant.RocketConstant;
import com.bytedance.ttgame.main.event.IEventService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.init.MainThreadMessageOptimizer;
import com.bytedance.ttgame.main.internal.language.LanguageManager;
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.main.internal.log.GLogPathData;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.main.internal.log.IGLogUploadCallback;
import com.bytedance.ttgame.main.internal.log.LogManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.bridge.base.WebMainBridgeModule;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateResultCallback;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;
import com.bytedance.ttgame.module.compliance.api.cookie.ICookieService;
import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.RegisterInfo;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.account.internal.BindInfo;
import com.bytedance.ttgame.rocketapi.callback.DeepLinkUrlCallback;
import com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.sdk.module.skin.SkinManager;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;

import gsdk.impl.main.DEFAULT.AppBootstrap;
import gsdk.impl.main.DEFAULT.ComponentInfoManager;
import gsdk.impl.main.DEFAULT.DebugLogger;
import gsdk.impl.main.DEFAULT.SubModuleInitializer;
import gsdk.impl.main.DEFAULT.NetStateManager;
import gsdk.impl.main.DEFAULT.OpenDebugManager;
import gsdk.impl.main.DEFAULT.GsdkInitializer;
import gsdk.impl.main.DEFAULT.InitController;
import gsdk.impl.main.DEFAULT.SdkStartupHelper;
import gsdk.impl.main.DEFAULT.DeviceRegisterOptimizer;
import gsdk.impl.main.DEFAULT.DeviceInfoFetcher;
import gsdk.impl.main.DEFAULT.PermissionStateHelper;
import gsdk.impl.main.DEFAULT.BridgeRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Channel implements IRocketApi {
    /**
     * Log tag shared by the init-phase GLog entries and several Timber lines in this class;
     * GLogPathData builders also use it as their path name.
     */
    protected static final String TAG = "gsdk_init";
    /**
     * Receives a matched onApiEnter/onApiExit pair for every public call, carrying the module id,
     * interface name, class name, method name, parameter type names and return type. Methods with
     * an early return report the exit before returning so the pair stays balanced; none of the
     * methods wrap the forwarded call in try/finally, so an exception thrown by a delegate skips
     * the exit report.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    /**
     * Set to true near the end of performInit, after the boot triggers but before account and pay
     * setup. A later performInit call that sees it true takes the replay branch, which only
     * re-reports the init result instead of rebuilding services.
     */
    protected volatile boolean sIsInitialized = false;
    /**
     * True from the start of performInit until a success or failure has been delivered to the
     * callback. The device-id callbacks check it so one init run answers the InitCallback at most
     * once; it is volatile because those callbacks and the init code can run on different threads.
     */
    private volatile boolean sIsInitializing = false;

    /**
     * Holds the two halves of init success: isChannelInitSuccess is set by performInit after
     * account setup, and isDidInitSuccess by the device-id success callback. Whichever side
     * finishes second sees the other flag already set and reports success; clearInitWraper resets
     * both on failure.
     */
    protected InitWraper initWraper = new InitWraper();

    /**
     * Bound to the main looper so the device-id callbacks from initDid are replayed on the main
     * thread before they touch InitWraper, sIsInitializing or the InitCallback.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Guards initDid: compareAndSet lets only the first call start the device-id engine, and no
     * code in this class sets it back to false, so later calls on the same instance do nothing.
     */
    private final AtomicBoolean didRequesting = new AtomicBoolean(false);

    /**
     * Looked up in initAfterAttachBaseContext right after LogManager.init; it is null before that
     * point, which is why every log call in this class checks it first.
     */
    protected IGLogService iGLogService;
    /**
     * The account, pay, protocol, cloud and database services are fetched from ModuleManager near
     * the end of initAfterAttachBaseContext, so any call that reaches them before that phase sees
     * null. Pay delegates check payService and only log a warning when it is missing; most account
     * delegates call accountService directly.
     */
    protected IAccountService accountService;
    protected IPayService payService;
    protected IProtocolService ProtocolService;
    private ICloudService cloudService;
    private IDatabaseService dbService;
    /**
     * Set the first time loadCloudInfoAfterDidReady runs with a cloud service present, whether or
     * not its state change succeeded, so that method acts at most once.
     */
    private boolean hasReqeustCloud;
    /**
     * Result of ConfigParserCommon.parseConfig, filled by initSdkCoreData during attach and
     * replaced again when setSDKConfig runs after attach; getAppId, getChannelOp and
     * getPayChannelOp fall back to an empty string when it or its sdkConfig is null.
     */
    protected ConfigParserCommon.Config config;
    /**
     * Stored only by performInit in the main process; the device-id success callback returns early
     * when it is still null, so nothing is reported outside that path.
     */
    protected InitCallback initCallback;
    /**
     * Created on first use by getComponentVersion and reused afterwards.
     */
    private ComponentInfoManager mComponentInfoManager;
    /**
     * Set through setDeepLinkUrlCallback and invoked by handleIntent for view intents that carry
     * data.
     */
    private DeepLinkUrlCallback mDeepLinkUrlCallback;
    /**
     * Initialised and given two activity lifecycle callbacks during attach; performInit calls its
     * afterSdkInitialized once the boot trigger for SDK init has fired.
     */
    private ILifecycleService lifecycleService = null;

    /**
     * Becomes true at the end of initAfterAttachBaseContext; setSDKConfig uses it to decide
     * whether new overrides must be applied at once or can wait for attach to merge them.
     */
    private boolean mAttachedBaseContext = false;

    private ICacheService cacheService = null;

    /**
     * Cold-start count from calLaunchCount, passed to DeviceRegisterOptimizer in init and to the
     * init-start event in performInit.
     */
    private int launchCount = 0;

    /**
     * Increments a persisted counter kept in the cache service under table "launch_count", key
     * "count", and returns the new value; a stored 4 is written back and returned as 5, and a
     * first launch reads the default 0 and returns 1. Outside the main process it returns 0 and
     * leaves the store untouched, so it must run after isMainProcess is set.
     */
    private int calLaunchCount(Context context) {
        int count = 0;
        if (isMainProcess) {
            cacheService = ModuleManager.INSTANCE.getService(ICacheService.class);
            // The read, pre-increment and write happen on every call, so calling this twice in one
            // launch would count that launch twice.
            int oldCount = cacheService.getInt("launch_count", "count", 0);
            cacheService.putInt("launch_count", "count", ++oldCount);
            count = oldCount;
        }

        return count;
    }


    /**
     * Key-value overrides given through setSDKConfig; initSdkCoreData merges them into the parsed
     * config only when the map is non-null and non-empty.
     */
    private Map<String, Object> mSDKConfigMap;

    /**
     * False until initAfterAttachBaseContext checks the process; calLaunchCount, init and
     * performInit branch on it, so those paths behave as a sub-process if attach has not run.
     */
    private boolean isMainProcess = false;

    /**
     * Context from initAfterAttachBaseContext, reused by setSDKConfig, isUnderTrimSubProcess,
     * isPCAndroidGameEnv and getComponentVersion; those methods return a default or pass null
     * while it is unset.
     */
    private Context mContext;

    /**
     * Forwards to the account service with the same arguments and reports entry before and exit
     * after; the result arrives later through the callback, so the exit report marks only that the
     * request was issued.
     */
    @Override
    public void connectAccount(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "connectAccount", new String[]{"android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.connectAccount(activity, type, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "connectAccount", new String[]{"android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards to the account service; the callback result type is PeerNetworkUserInfoResult
     * rather than UserInfoResult.
     */
    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "autoLoginWithPoorNetwork", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.autoLoginWithPoorNetwork(activity, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "autoLoginWithPoorNetwork", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the cloud-game login request with the activity and callback unchanged.
     */
    @Override
    public void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "cloudGameLogin", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.cloudGameLogin(activity, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "cloudGameLogin", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Looks up the compliance age-gate service on every call and wraps the caller's callback in an
     * adapter, because the compliance module declares its own IAgeGateCallback type; the boolean
     * is passed through unchanged.
     */
    @Override
    public void ageGate(final Activity activity, final IAgeGateCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "ageGate", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAgeGateCallback"}, "void");
        ModuleManager.INSTANCE.getService(IAgeGateService.class).ageGate(activity, new com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateCallback() {
            @Override
            public void onResult(boolean isAllow) {
                // Runs whenever the compliance service answers, which may be after the exit report
                // has already been sent.
                callback.onResult(isAllow);
            }
        });
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "ageGate", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAgeGateCallback"}, "void");
    }

    /**
     * Forwards the silent auto-login request; no activity is passed, so the account service must
     * work without UI.
     */
    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "autoLoginNoUI", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.autoLoginNoUI(callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "autoLoginNoUI", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Returns the account service's answer unchanged; the value is read into a local first so the
     * exit report can be sent before returning.
     */
    @Override
    public boolean isCanAutoLoginNoUI() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isCanAutoLoginNoUI", new String[0], "boolean");
        boolean isCanAutoLoginNoUI = accountService.isCanAutoLoginNoUI();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isCanAutoLoginNoUI", new String[0], "boolean");
        return isCanAutoLoginNoUI;
    }

    /**
     * Forwards visitor-account creation with the activity and callback unchanged.
     */
    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "createVisitor", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.createVisitor(activity, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "createVisitor", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the SMS code request; phone and action are passed as given, with no checking here.
     */
    @Override
    public void getSMSCode(Activity activity, String phone, int action, ICallback<GSDKError> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getSMSCode", new String[]{"android.app.Activity", "java.lang.String", "int", "com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
        accountService.getSMSCode(activity, phone, action, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getSMSCode", new String[]{"android.app.Activity", "java.lang.String", "int", "com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
    }

    /**
     * Hands the raw permission arrays from the activity's result to PermissionController, the same
     * controller that requestPermission calls with checkPermission.
     */
    @Override
    public void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "dispatchPermissionResult", new String[]{"android.app.Activity", "int", "java.lang.String[]", "int[]"}, "void");
        PermissionController.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "dispatchPermissionResult", new String[]{"android.app.Activity", "int", "java.lang.String[]", "int[]"}, "void");
    }

    /**
     * Forwards email, email code and password together to bind an email to the current account.
     */
    @Override
    public void bindEmail(Activity activity, String email, String emailCode, String password, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "bindEmail", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.bindEmail(activity, email, emailCode, password, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "bindEmail", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the rebind by channel type and user type; an overload further down takes a BindInfo
     * object instead.
     */
    @Override
    public void forceRebindNoUI(Activity activity, int channelType, int userType, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "forceRebindNoUI", new String[]{"android.app.Activity", "int", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.forceRebindNoUI(activity, channelType, userType, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "forceRebindNoUI", new String[]{"android.app.Activity", "int", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Reads headset state through the broadcast Manager helper; no receiver registration is needed
     * for this one-off query.
     */
    @Override
    public boolean isHeadsetPlugged(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isHeadsetPlugged", new String[]{"android.content.Context"}, "boolean");
        boolean isHeadsetPlugged = Manager.isHeadsetPlugged(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isHeadsetPlugged", new String[]{"android.content.Context"}, "boolean");
        return isHeadsetPlugged;
    }

    /**
     * Registers a headset receiver through Manager; headsetUnregisterReceiver with the same
     * context removes it.
     */
    @Override
    public void headsetRegisterReceiver(Context context, StateChangedCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "headsetRegisterReceiver", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.callback.StateChangedCallback"}, "void");
        Manager.headsetRegisterReceiver(context, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "headsetRegisterReceiver", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.callback.StateChangedCallback"}, "void");
    }

    /**
     * Counterpart of headsetRegisterReceiver, forwarding the context to Manager.
     */
    @Override
    public void headsetUnregisterReceiver(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "headsetUnregisterReceiver", new String[]{"android.content.Context"}, "void");
        Manager.headsetUnregisterReceiver(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "headsetUnregisterReceiver", new String[]{"android.content.Context"}, "void");
    }

    /**
     * Returns the battery level computed by Manager as a double; no scale or range is applied
     * here.
     */
    @Override
    public double getBatteryLevel(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getBatteryLevel", new String[]{"android.content.Context"}, "double");
        double batteryLevel = Manager.getBatteryLevel(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getBatteryLevel", new String[]{"android.content.Context"}, "double");
        return batteryLevel;
    }

    /**
     * Returns the charging state from Manager.
     */
    @Override
    public boolean isCharging(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isCharging", new String[]{"android.content.Context"}, "boolean");
        boolean isCharging = Manager.isCharging(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isCharging", new String[]{"android.content.Context"}, "boolean");
        return isCharging;
    }

    /**
     * Registers a battery-state receiver through Manager; batteryUnregisterReceiver removes it.
     */
    @Override
    public void batteryRegisterReceiver(Context context, StateChangedCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "batteryRegisterReceiver", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.callback.StateChangedCallback"}, "void");
        Manager.batteryRegisterReceiver(context, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "batteryRegisterReceiver", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.callback.StateChangedCallback"}, "void");
    }

    /**
     * Counterpart of batteryRegisterReceiver.
     */
    @Override
    public void batteryUnregisterReceiver(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "batteryUnregisterReceiver", new String[]{"android.content.Context"}, "void");
        Manager.batteryUnregisterReceiver(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "batteryUnregisterReceiver", new String[]{"android.content.Context"}, "void");
    }

    /**
     * Reads brightness through Manager; getCurrentWindowBrightness reads the activity window's
     * layout attribute instead.
     */
    @Override
    public float getScreenBrightness(Activity activity) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getScreenBrightness", new String[]{"android.app.Activity"}, "float");
        float screenBrightness = Manager.getScreenBrightness(activity);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getScreenBrightness", new String[]{"android.app.Activity"}, "float");
        return screenBrightness;
    }

    /**
     * Sets brightness through Manager, unlike setCurrentWindowBrightness, which edits the window
     * attributes on the UI thread.
     */
    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setScreenBrightness", new String[]{"android.app.Activity", "float"}, "void");
        Manager.setScreenBrightness(activity, brightness);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setScreenBrightness", new String[]{"android.app.Activity", "float"}, "void");
    }

    /**
     * Forwards the request for stored history accounts; the list arrives through the callback.
     */
    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getHistoryAccount", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.getHistoryAccount(callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getHistoryAccount", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards deletion of the history entry for one user id.
     */
    @Override
    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "deleteHistoryAccount", new String[]{"long", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.deleteHistoryAccount(userId, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "deleteHistoryAccount", new String[]{"long", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards account-code login with user name and password as given.
     */
    @Override
    public void accountCodeLogin(@NotNull Activity activity, String userName, String pwd, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "accountCodeLogin", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.accountCodeLogin(activity, userName, pwd, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "accountCodeLogin", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the password change; the result type is AccountCodeResult delivered through
     * ICallback.
     */
    @Override
    public void modifyAccountPassword(@NotNull Activity activity, String userName, String pwd, ICallback<AccountCodeResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "modifyAccountPassword", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
        accountService.modifyAccountPassword(activity, userName, pwd, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "modifyAccountPassword", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
    }

    /**
     * Forwards the email code request; emailType is passed through without checks.
     */
    @Override
    public void getEmailCode(Activity activity, String email, int emailType, IAccountCallback<GSDKError> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getEmailCode", new String[]{"android.app.Activity", "java.lang.String", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.getEmailCode(activity, email, emailType, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getEmailCode", new String[]{"android.app.Activity", "java.lang.String", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Asynchronous form; getLatestUserInfoSync returns the value directly.
     */
    @Override
    public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getLatestUserInfo", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback"}, "void");
        accountService.getLatestUserInfo(activity, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getLatestUserInfo", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback"}, "void");
    }

    /**
     * Forwards login with a succession code object.
     */
    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo syncCode, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "loginNoUIWithSuccessionCode", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.loginNoUIWithSuccessionCode(activity, syncCode, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "loginNoUIWithSuccessionCode", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the silent switch to the given user id.
     */
    @Override
    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "switchAccountNoUI", new String[]{"long", "com.bytedance.ttgame.rocketapi.account.ISwitchCallback"}, "void");
        accountService.switchAccountNoUI(userId, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "switchAccountNoUI", new String[]{"long", "com.bytedance.ttgame.rocketapi.account.ISwitchCallback"}, "void");
    }

    /**
     * Forwards the account info query.
     */
    @Override
    public void getAccountInfo(IAccountCallback<AccountInfo> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getAccountInfo", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.getAccountInfo(callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getAccountInfo", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Reads the answer from the protocol service fetched during attach.
     */
    @Override
    public boolean checkProtocolVersion() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "checkProtocolVersion", new String[0], "boolean");
        boolean checkProtocolVersion = ProtocolService.checkProtocolVersion();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "checkProtocolVersion", new String[0], "boolean");
        return checkProtocolVersion;
    }

    /**
     * The context argument is not used; the id comes from the main internal service. performInit
     * and initOnHomeActivity treat an empty value as not yet registered.
     */
    @Override
    public String getDeviceID(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getDeviceID", new String[]{"android.content.Context"}, "java.lang.String");
        String deviceId = ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getDeviceID", new String[]{"android.content.Context"}, "java.lang.String");
        return deviceId;
    }

    /**
     * The context argument is not used; the id comes from the main internal service.
     */
    @Override
    public String getInstallID(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getInstallID", new String[]{"android.content.Context"}, "java.lang.String");
        String installId = ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getInstallID", new String[]{"android.content.Context"}, "java.lang.String");
        return installId;
    }


    /**
     * Returns the account service's cached latest user info without a callback.
     */
    @Override
    public LatestUserInfo getLatestUserInfoSync() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getLatestUserInfoSync", new String[0], "com.bytedance.ttgame.rocketapi.account.LatestUserInfo");
        LatestUserInfo latestUserInfoSync = accountService.getLatestUserInfoSync();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getLatestUserInfoSync", new String[0], "com.bytedance.ttgame.rocketapi.account.LatestUserInfo");
        return latestUserInfoSync;
    }

    /**
     * Forwards the context to the account service to read the open id.
     */
    @Override
    public String getSdkOpenId(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getSdkOpenId", new String[]{"android.content.Context"}, "java.lang.String");
        String sdkOpenId = accountService.getSdkOpenId(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getSdkOpenId", new String[]{"android.content.Context"}, "java.lang.String");
        return sdkOpenId;
    }


    /**
     * Casts the context to Activity, so callers must pass an Activity. Opens a deep-link route if
     * the launch intent's scheme matches, reports location, lets the account and pay services do
     * their home-activity setup, and may start the first cloud-info load. Called from
     * LifecycleCallback when the configured main activity is created.
     */
    @Override
    public void initOnHomeActivity(Context activity) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "initOnHomeActivity", new String[]{"android.content.Context"}, "void");
        Activity homeActivity = (Activity) activity;
        // Routes only when the intent carries data and RouterUtil accepts its scheme; the whole
        // URI string is passed to the router.
        if (homeActivity.getIntent().getData() != null && RouterUtil.isRouteMatch(homeActivity.getIntent().getData().getScheme())) {
            k_2.buildRoute(activity, homeActivity.getIntent().getData().toString()).open();
        }
        // Location reporting uses the application, not the activity, as its context.
        LocationCommon.reportLocation(homeActivity.getApplication());
        // A missing account service is only logged as a warning; pay and cloud setup below still
        // run.
        if (accountService == null) {
            if (iGLogService != null) {
                iGLogService.w("gsdk_account", new GLogPathData.Builder(TAG)
                        .setCurrentClass(Channel.class.getSimpleName())
                        .setCurrentMethod("initOnHomeActivity")
                        .setCurrentLogic("iAccountService is null")
                        .build());
            }
        } else {
            if (iGLogService != null) {
                iGLogService.d("gsdk_account", new GLogPathData.Builder(TAG)
                        .setCurrentClass(Channel.class.getSimpleName())
                        .setCurrentMethod("initOnHomeActivity")
                        .setCurrentLogic("accountService.initOnHomeActivity start")
                        .build());
            }
            accountService.initOnHomeActivity(activity);
        }
        // Pay setup is independent of account setup and runs either way.
        if (payService != null) {
            payService.initOnHomeActivity(activity);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }

        // Moves the cloud request state away from 0 only once: to 1 when no device id exists yet,
        // or to 2 when one does, and loads cloud info if that change succeeded. With an empty id
        // the state becomes 1, and loadCloudInfoAfterDidReady later moves 1 to 2 and loads again;
        // with an id already present the state becomes 2 and that later load is skipped.
        if (cloudService != null) {
            boolean isDeviceIdEmpty = TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            boolean success = cloudService.compareAndSetRequestState(0, isDeviceIdEmpty ? 1 : 2);
            if (success) {
                DebugLogger.debug("gsdk_request_cloud", "initOnHomeActivity");
                cloudService.loadCloudInfo();
            }
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "initOnHomeActivity", new String[]{"android.content.Context"}, "void");
    }


    /**
     * Runs the attach-time phase; the steps depend on one another in order. Config must be parsed
     * before debug mode and boot init read it, the cache before calLaunchCount, LogManager before
     * the log service lookup, and the boot manager must finish before the boot triggers fire. The
     * service references used by every later method are cached at the end.
     */
    @Override
    public void initAfterAttachBaseContext(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "initAfterAttachBaseContext", new String[]{"android.content.Context"}, "void");
        // Stored first because calLaunchCount, the login-id step and later methods read mContext
        // and isMainProcess.
        mContext = context;
        isMainProcess = ProcessUtils.isInMainProcess(context);

        GsdkInitializer.instance.registerLifecycle(context);

        // The module manager gets the app context before any service is looked up below.
        ModuleManager.INSTANCE.setAppContext(context);

        // Fills config; the next step reads config.sdkConfig, so this must come first.
        initSdkCoreData(context);

        ModuleManager.INSTANCE.setDebug(config.sdkConfig.mIsDebug);

        // The cache is set up before calLaunchCount, which reads and writes the launch counter
        // through the cache service.
        GsdkInitializer.instance.initCache(context.getApplicationContext());

        launchCount = calLaunchCount(context);

        SkinManager.INSTANCE.init(context);

        // Starts boot-manager init concurrently and returns a latch; the steps until
        // RaceExecutor.wait run alongside it, and wait blocks until it finishes so the boot
        // triggers never fire on an unfinished boot manager.
        CountDownLatch countDownLatch = RaceExecutor.start(() -> {
            GsdkInitializer.instance.initBootManager(context, config.sdkConfig);
        });

        // Receives the application context.
        GsdkInitializer.instance.disableBoost(context.getApplicationContext());

        // Applies the environment settings from sdkConfig before services are initialised on the
        // next line.
        DebugSdkUtils.setEnvironment(config.sdkConfig, context);

        GsdkInitializer.instance.initServices(context.getApplicationContext());
        // Plants the Timber tree after services exist so later Timber calls have a tree to log to.
        GsdkInitializer.instance.plantTimberTree();

        LogManager.INSTANCE.init(context);
        // Looked up only after LogManager.init; log calls made earlier in this method, such as the
        // one in initSdkCoreData, see null and are skipped.
        iGLogService = ModuleManager.INSTANCE.getService(IGLogService.class);
        // Event service init precedes the sub-module init and lifecycle setup below.
        CoreModuleIniter.INSTANCE.initEventService();

        OpenDebugManager.initDebugMode(context);

        // Initialises the sub-module named "godzilla"; its service is started after the boot
        // triggers below.
        SubModuleInitializer.INSTANCE.initSubModule("godzilla", context, config.sdkConfig);

        // The lifecycle service may be absent; when present it is initialised and given two
        // callbacks, one for the main activity task and one that runs initOnHomeActivity when the
        // configured main activity is created.
        lifecycleService = ModuleManager.INSTANCE.getService(ILifecycleService.class);
        if (lifecycleService != null) {
            lifecycleService.init(context, config.sdkConfig, false);
            lifecycleService.registerActivityLifecycleCallbacks(new MainActivityTaskLifecycleCallback());
            lifecycleService.registerActivityLifecycleCallbacks(new LifecycleCallback(config.sdkConfig.mainActivityName));
        }

        SdkConfig sdkConfig = config.sdkConfig;
        // The launch trace starts only when sdkConfig exists and its openLaunchTrace flag is set.
        if (sdkConfig != null && sdkConfig.openLaunchTrace) {
            ModuleManager.INSTANCE.getService(IMonitorService.class).startTrace();
        }

        // Casts the context to Application, so attach must receive the application object itself.
        AppBootstrap.init((Application) context);
        // Blocks until the concurrent boot-manager init started above has finished.
        RaceExecutor.wait(countDownLatch);

        // The login id is set and logged only in the main process.
        if (isMainProcess) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginId();
            GsdkInitializer.instance.sendLoginIdGenerateLog(isMainProcess);
        }
        // Both boot triggers fire only after the boot manager is ready; performInit fires trigger
        // 1 later.
        BootManager.getInstance().onTrigger(8);
        BootManager.getInstance().onTrigger(32);

        ModuleManager.INSTANCE.getService(IGodzillaService.class).start();

        GsdkInitializer.instance.initCompress(context.getApplicationContext());

        // Cached here so every later delegate can use them without a lookup; dbService is
        // initialised right away, without a null check.
        accountService = ModuleManager.INSTANCE.getService(IAccountService.class);
        payService = ModuleManager.INSTANCE.getService(IPayService.class);
        ProtocolService = ModuleManager.INSTANCE.getService(IProtocolService.class);
        cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        dbService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        dbService.init();


        // From here on setSDKConfig re-parses config at once instead of waiting for attach.
        mAttachedBaseContext = true;

        GsdkInitializer.instance.sendAttachBaseEndLog(isMainProcess);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "initAfterAttachBaseContext", new String[]{"android.content.Context"}, "void");
    }

    @Override
    public void init(Context context, String appId, InitCallback initCallback, IModuleApi... modules) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "init", new String[]{"android.content.Context", "java.lang.String", "com.bytedance.ttgame.rocketapi.callback.InitCallback", "com.bytedance.ttgame.framework.module.spi.IModuleApi[]"}, "void");
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "init", new String[]{"android.content.Context", "java.lang.String", "com.bytedance.ttgame.rocketapi.callback.InitCallback", "com.bytedance.ttgame.framework.module.spi.IModuleApi[]"}, "void");
    }

    /**
     * Marks the main process as initialized through SdkStartupHelper; the same helper's
     * shouldTrimSubProcess decides the early return in performInit and the answer of
     * isUnderTrimSubProcess.
     */
    @Override
    public void enableSubProcessTrim() {

        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "enableSubProcessTrim", new String[0], "void");
        SdkStartupHelper.INSTANCE.markMainInitialized();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "enableSubProcessTrim", new String[0], "void");
    }

    /**
     * Chooses the init path from the live SDK config: with deviceRegisterOptimization set,
     * DeviceRegisterOptimizer gets the callback, process flag and launch count but not the module
     * list; otherwise performInit runs here. getSDKConfig itself sends its own enter and exit
     * reports inside this call.
     */
    @Override
    public void init(Context context, InitCallback initCallback, IModuleApi... modules) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "init", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.callback.InitCallback", "com.bytedance.ttgame.framework.module.spi.IModuleApi[]"}, "void");
        if (getSDKConfig().deviceRegisterOptimization) {
            DeviceRegisterOptimizer.getInstance().start(context, initCallback, isMainProcess, launchCount);
        } else {
            performInit(context, initCallback, modules);
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "init", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.callback.InitCallback", "com.bytedance.ttgame.framework.module.spi.IModuleApi[]"}, "void");
    }

    /**
     * Resets both halves of the success state after a failure, so a later run must see both the
     * channel and the device-id halves succeed again before reporting success.
     */
    protected void clearInitWraper() {
        if (initWraper != null) {
            initWraper.isChannelInitSuccess = false;
            initWraper.isDidInitSuccess = false;
        }
    }

    /**
     * Forwards the minor-limit query to the pay service; when pay is missing only a warning is
     * logged and the callback is never called.
     */
    @Override
    public void getV2MinorLimit(String bizType, IMinorsCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getV2MinorLimit", new String[]{"java.lang.String", "com.bytedance.ttgame.rocketapi.minors.IMinorsCallback"}, "void");
        if (payService != null) {
            payService.getV2MinorLimit(bizType, callback);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getV2MinorLimit", new String[]{"java.lang.String", "com.bytedance.ttgame.rocketapi.minors.IMinorsCallback"}, "void");
    }

    /**
     * Forwards the minor-limit change to the pay service; when pay is missing only a warning is
     * logged and the callback is never called.
     */
    @Override
    public void setV2MinorLimit(String limitLevelType, String bizType, IMinorsCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setV2MinorLimit", new String[]{"java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.minors.IMinorsCallback"}, "void");
        if (payService != null) {
            payService.setV2MinorLimit(limitLevelType, bizType, callback);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setV2MinorLimit", new String[]{"java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.minors.IMinorsCallback"}, "void");
    }

    /**
     * Passes the timeout and callback to the DeviceInfoFetcher singleton unchanged.
     */
    @Override
    public void fetchDeviceInfo(long timeout, GSDKDeviceInfoUpdateCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "fetchDeviceInfo", new String[]{"long", "com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback"}, "void");
        DeviceInfoFetcher.getInstance().fetch(timeout, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "fetchDeviceInfo", new String[]{"long", "com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback"}, "void");
    }

    /**
     * Builds an object {"status": status, "error_msg": errorMsg} and sends it to the monitor
     * sinks. Success sends ("init success", 0), an empty device id sends ("init fail", 1), and an
     * engine failure sends the engine's message and code; exceptions are printed and dropped.
     */
    private static void gsdkInitMonitor(String errorMsg, int status) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", status);
            obj.put("error_msg", errorMsg);
            sendMonitorCommonLog(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same payload under the service name "game_debug_monitor" to two sinks:
     * MonitorUtils and the SDK monitor log service.
     */
    private static void sendMonitorCommonLog(JSONObject logData) {
        MonitorUtils.monitorCommonLog("game_debug_monitor", logData);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog("game_debug_monitor", logData);
    }

    /**
     * Starts the device-id request for the main-process init and turns its outcome into an
     * InitCallback result. The success callback sets the did half of InitWraper and reports
     * success only if the channel half is already set; otherwise performInit reports once its own
     * half finishes. Failures clear InitWraper and report an error, but only while sIsInitializing
     * is true.
     */
    private void initDid(final Context appContext) {
        if (iGLogService != null) {
            iGLogService.d(TAG, new GLogPathData.Builder("performInit")
                    .setCurrentClass(Channel.class.getSimpleName())
                    .setCurrentMethod("initDid")
                    .setCurrentLogic("start")
                    .build());
        }

        // only the first caller starts the device id request
        if (this.didRequesting.compareAndSet(false, true)) {
            // The same callback object is given to both the engine and InitController; the
            // sIsInitializing checks stop the InitCallback being answered again after a result has
            // been delivered.
            ICallback<SdkEngineCallback> didCb = new ICallback<SdkEngineCallback>() {
                @Override
                public void onFailed(@Nullable final SdkEngineCallback sdkEngineCallback) {
                    // Posting to the main handler puts every read and write of the init flags and
                    // callback onto the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only an init run still in progress reports the failure; the
                            // InitWraper is cleared before the check for a callback and result, so
                            // both flags are reset even when nothing is reported.
                            if (Channel.this.sIsInitializing) {
                                clearInitWraper();
                                if (Channel.this.initCallback != null && sdkEngineCallback != null) {
                                    EventUtil.sendGsdkInitializationFail("" + sdkEngineCallback.code, sdkEngineCallback.message);
                                    // The error carries the engine's own code and message
                                    // unchanged.
                                    initCallback.onFailed(new GSDKError(sdkEngineCallback.code, sdkEngineCallback.message));
                                    gsdkInitMonitor(sdkEngineCallback.message, sdkEngineCallback.code);
                                    sIsInitializing = false;
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(@Nullable final SdkEngineCallback sdkEngineCallback) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Debug log of the stored callback, the raw result and its device id;
                            // a JSONException while building it is printed and the steps below
                            // still run.
                            if (iGLogService != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("initCallback", initCallback);
                                    jsonObject.put("result", sdkEngineCallback);

                                    if (sdkEngineCallback != null) {
                                        jsonObject.put("did", sdkEngineCallback.did);
                                    }

                                    iGLogService.d(TAG, new GLogPathData.Builder("performInit")
                                            .setCurrentClass(getClass().getSimpleName())
                                            .setCurrentMethod("initDid")
                                            .setCurrentLogic("onSuccessCallback")
                                            .setExtra(jsonObject)
                                            .build());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Without a stored InitCallback nothing below runs, including the
                            // cloud load and secure-service parameters.
                            if (Channel.this.initCallback == null) {
                                return;
                            }
                            if (sdkEngineCallback != null) {
                                // A non-empty device id marks the did half as done; an empty one
                                // is treated as failure in the else branch.
                                if (!TextUtils.isEmpty(sdkEngineCallback.did)) {
                                    initWraper.isDidInitSuccess = true;
                                    // Success is reported here only when performInit has already
                                    // set the channel half; otherwise the check after account
                                    // setup in performInit reports it.
                                    if (initWraper.isChannelInitSuccess) {
                                        OpenDebugManager.registerRemoteConfigListener(appContext);

                                        // The success result carries the current device id and
                                        // code 0, and sIsInitializing is cleared so a repeated
                                        // callback does not report twice.
                                        if (sIsInitializing) {
                                            InitResult result = new InitResult();
                                            result.did = getDeviceID(appContext);
                                            result.code = 0;
                                            initCallback.onSuccess(result);
                                            gsdkInitMonitor("init success", 0);
                                            GsdkInitializer.instance.sendInitSuccessLog(0, "success", false);
                                            sIsInitializing = false;

                                            if (iGLogService != null) {
                                                iGLogService.d(TAG, new GLogPathData.Builder("performInit")
                                                        .setCurrentClass(getClass().getSimpleName())
                                                        .setCurrentMethod("initDid")
                                                        .setCurrentLogic("success, did is " + sdkEngineCallback.did)
                                                        .build());
                                            }
                                        }
                                        // Runs whenever both halves are done, even when this run
                                        // has already reported, so the cloud reload and
                                        // secure-service parameters are also applied on a repeated
                                        // callback.
                                        loadCloudInfoAfterDidReady();
                                        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
                                        if (secureService != null) {
                                            // Passes TeaAgent's server device id and install id to
                                            // the secure service, if that service exists.
                                            secureService.setParams(TeaAgent.getServerDeviceId(), TeaAgent.getInstallId());
                                        }
                                    }
                                } else {
                                    // An empty device id counts as failure: the engine's code and
                                    // message go to the InitCallback and monitor status 1 is sent.
                                    if (sIsInitializing) {
                                        clearInitWraper();
                                        initCallback.onFailed(new GSDKError(sdkEngineCallback.code, sdkEngineCallback.message));
                                        EventUtil.sendGsdkInitializationFail("" + sdkEngineCallback.code, sdkEngineCallback.message);
                                        gsdkInitMonitor("init fail", 1);
                                        sIsInitializing = false;
                                    }
                                }
                            } else {
                                // A null result is reported with the fixed code -909999 and the
                                // localized gsdk_init_error string.
                                if (sIsInitializing) {
                                    clearInitWraper();
                                    initCallback.onFailed(new GSDKError(-909999, appContext.getString(R.string.gsdk_init_error)));
                                    EventUtil.sendGsdkInitializationFail("-909999", appContext.getString(R.string.gsdk_init_error));
                                    gsdkInitMonitor("init fail", 1);
                                    sIsInitializing = false;
                                }
                            }
                        }
                    });
                }
            };

            // The engine is started first and then InitController with the retry flag false; the
            // already-initialized branch of performInit passes true.
            GsdkInitializer.instance.startEngine(appContext, didCb);
            InitController.Companion.startInit(config.sdkConfig, didCb, false);
            if (iGLogService != null) {
                iGLogService.d(TAG, new GLogPathData.Builder("performInit")
                        .setCurrentClass(Channel.class.getSimpleName())
                        .setCurrentMethod("initDid")
                        .setCurrentLogic("end")
                        .build());
            }
        }
    }

    /**
     * Main init entry reached from init. It marks the run as in progress, returns early for
     * trimmed sub-processes, and replays the result when init already completed. Otherwise it sets
     * up network, router, request factory, language, location and device id in the main process,
     * fires boot trigger 1 inline or on a background executor, then initialises pay and account
     * and sets the channel half of InitWraper.
     */
    private void performInit(Context appContext, InitCallback callback, IModuleApi... moduleApis) {
        // Set before any early return, so the trimmed sub-process return below leaves the run
        // marked as in progress.
        sIsInitializing = true;

        if (iGLogService != null) {
            iGLogService.d(TAG, new GLogPathData.Builder("performInit")
                    .setCurrentClass(Channel.class.getSimpleName())
                    .setCurrentMethod("performInit")
                    .setCurrentLogic("start, isMainProcess: " + isMainProcess)
                    .build());
        }

        GsdkInitializer.instance.sendInitStartLog(isMainProcess);

        // A sub-process selected for trimming initialises only the application part and returns
        // without calling the callback.
        if (SdkStartupHelper.INSTANCE.shouldTrimSubProcess(appContext)) {
            SdkStartupHelper.INSTANCE.initApplication(appContext);
            return;
        }

        // Replay path for a repeated init: sub-processes return silently; the main process reports
        // success at once if a device id exists, or restarts InitController with a one-off
        // callback that answers directly on the calling thread without touching InitWraper.
        if (sIsInitialized) {
            if (iGLogService != null) {
                iGLogService.i(TAG, "gsdk has already been initialized! retry get init result",
                        new GLogPathData.Builder("performInit")
                                .setCurrentClass(Channel.class.getSimpleName())
                                .setCurrentMethod("performInit")
                                .setCurrentLogic("gsdk has already been initialized! retry get init result")
                                .build());
            }

            if (!isMainProcess) {
                return;
            }

            // getDeviceID is called twice here, once to test for emptiness and once to build the
            // result.
            if (!TextUtils.isEmpty(getDeviceID(appContext))) {
                callback.onSuccess(InitResultUtils.getSucInitResult(getDeviceID(appContext)));
                GsdkInitializer.instance.sendInitSuccessLog(0, "success", true);
                sIsInitializing = false;
            } else {
                ICallback didCb = new ICallback<SdkEngineCallback>() {
                    @Override
                    public void onFailed(@Nullable SdkEngineCallback sdkEngineCallback) {
                        // Reports only when both the result and the callback are non-null.
                        if (!(sdkEngineCallback == null || callback == null)) {
                            EventUtil.sendGsdkInitializationFail("" + sdkEngineCallback.code, sdkEngineCallback.message);
                            callback.onFailed(new GSDKError(sdkEngineCallback.code, sdkEngineCallback.message));
                            sIsInitializing = false;
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable SdkEngineCallback sdkEngineCallback) {

                        // Loads cloud info before reporting success, with the log text "success
                        // under tick" to tell this path apart from the first init.
                        if (!(sdkEngineCallback == null || callback == null)) {
                            loadCloudInfoAfterDidReady();
                            GsdkInitializer.instance.sendInitSuccessLog(0, "success under tick", true);
                            callback.onSuccess(InitResultUtils.getSucInitResult(sdkEngineCallback.did));
                            sIsInitializing = false;
                        }
                    }
                };
                // Retry flag true, unlike the false passed from initDid.
                InitController.Companion.startInit(config.sdkConfig, didCb, true);
            }

            return;
        }

        // Network setup and the optional cache refresh run in every process that reaches this
        // point.
        CoreModuleIniter.INSTANCE.initNet(appContext);
        if (SdkCoreData.getInstance().isEnableCacheService()) {
            CoreModuleIniter.INSTANCE.updateCache();
        }

        if (isMainProcess) {
            // Stored so the posted device-id callbacks from initDid can report to it.
            this.initCallback = callback;

            GsdkInitializer.instance.recordStep("before_base_init");

            if (config != null) {
                if (config.sdkConfig != null) {
                    // Registers the route table declared at the bottom of this class with the
                    // router.
                    k_2.init(appContext, routerMap);
                    EventUtil.sendGsdkInitializationStart(launchCount);
                    Timber.tag(TAG).d("冷启动次数：" + launchCount);
                    // Reads the BOE switch and header from the "shared_prefs_doraemon"
                    // preferences, defaulting to false and "prod", and passes them with the
                    // package name and version code to the Retrofit factory; the same header goes
                    // to the game config service below.
                    SharedPreferences sp = appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
                    boolean isBoe = sp.getBoolean("boe_flag_open", false);
                    String header = sp.getString("boe_header", "prod");
                    TTRetrofitFactory.init(appContext.getPackageName(), String.valueOf(AppInfoUtil.getAppVersionCode(appContext)), isBoe, header);

                    // Restores the patch version stored by setGMPatchVersion and sets the UI flag
                    // to -1 on the game config service.
                    String versoin = SpUtil.getSharedPreferences("gm_patch_version", appContext);
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setGMPatchVersion(versoin);
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUiFlag(-1);
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setBoeHeader(header);

                    // The cloud service is initialised before initDid starts, so it is ready
                    // before any device-id callback can ask it to load.
                    if (cloudService != null) {
                        cloudService.init();
                    }

                    // Starts the asynchronous device-id request; its result is handled on the main
                    // thread through initDid's callback.
                    initDid(appContext);

                    LanguageManager.init((Application) appContext.getApplicationContext());


                    // Each enabled environment flag (sandbox, BOE, debug) shows its own short
                    // toast.
                    if (this.config.sdkConfig.mIsSandBox) {
                        Toast.makeText(appContext, "当前所处的环境为沙箱环境", Toast.LENGTH_SHORT).show();
                    }
                    if (this.config.sdkConfig.mIsBoe) {
                        Toast.makeText(appContext, "当前所处的环境为Boe环境", Toast.LENGTH_SHORT).show();
                    }
                    if (SdkCoreData.getInstance().isDebug()) {
                        Toast.makeText(appContext, "开启debug模式", Toast.LENGTH_SHORT).show();
                    }
                    // Saves the current BOE and sandbox flags as the last-used values; apply
                    // writes in the background.
                    SharedPreferences isBoeSp = appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = isBoeSp.edit();
                    editor.putBoolean("is_boe_last", config.sdkConfig.mIsBoe);
                    editor.putBoolean("is_sandbox_last", config.sdkConfig.mIsSandBox);
                    editor.apply();
                }
            }

            // Location setup reads config.sdkConfig and runs for the main process after the checks
            // above.
            LocationCommon.init(config.sdkConfig);
            LocationCommon.reportCountryCache(appContext);
            LocationCommon.registLocationContext(appContext);

            // Initialises the sub-module named "abtest" once the base init steps are done.
            SubModuleInitializer.INSTANCE.initSubModule("abtest", appContext, config.sdkConfig);

            GsdkInitializer.instance.recordStep("after_base_init");

            if (iGLogService != null) {
                iGLogService.d(TAG, new GLogPathData.Builder("performInit")
                        .setCurrentClass(Channel.class.getSimpleName())
                        .setCurrentMethod("performInit")
                        .setCurrentLogic("isMainProcess end")
                        .build());
            }
        }

        // With gsdkInitOptimization set, boot trigger 1 and the lifecycle service's
        // afterSdkInitialized run on scheduler executor 3 instead of the calling thread, so the
        // code after this block does not wait for them; otherwise the same steps run inline. The
        // step markers bracket the work in both cases.
        if (config != null && (config.sdkConfig != null) && config.sdkConfig.gsdkInitOptimization) {
            SchedulerService.getInstance().getExecutor(3).execute(() -> {
                GsdkInitializer.instance.recordStep("before_sdk_init");
                BootManager.getInstance().onTrigger(1);
                if (lifecycleService != null) {
                    lifecycleService.afterSdkInitialized();
                }
                GsdkInitializer.instance.recordStep("after_sdk_init");
            });
        } else {
            GsdkInitializer.instance.recordStep("before_sdk_init");
            BootManager.getInstance().onTrigger(1);
            if (lifecycleService != null) {
                lifecycleService.afterSdkInitialized();
            }
            GsdkInitializer.instance.recordStep("after_sdk_init");
        }

        // Gives Glide's ViewTarget a fixed view tag id; Glide throws IllegalArgumentException when
        // the id is set more than once or after a request has used the default, and that is only
        // logged here.
        try {
            ViewTarget.setTagId(R.id.glide_tag_id);
        } catch (IllegalArgumentException e) {
            if (iGLogService != null) {
                iGLogService.e(TAG, e);
            }
        }
        // Marked initialized before pay and account setup, so a repeated performInit from here on
        // takes the replay branch.
        sIsInitialized = true;
        tryAddClientUUid();

        // Without a channel config the method ends here: no bridges, pay or account init, no
        // init-end log, and the channel half of InitWraper is never set.
        if (config == null || config.channelConfig == null) {
            return;
        }

        // Bridges are registered in the main process and in any process whose name contains
        // "webview".
        if (ProcessUtils.getProcessName(appContext).contains("webview") || isMainProcess) {
            BridgeRegistry.registerBridges();
        }

        if (isMainProcess) {
            if (payService != null) {
                // Pay is initialised with an empty second argument and the pay-init event is sent
                // only when the service exists.
                payService.init(appContext, "");
                EventUtil.sendGsdkInitPay(true);
            } else {
                Timber.tag("gsdk_pay").w("payService is null");
            }

            if (accountService == null) {
                if (iGLogService != null) {
                    iGLogService.w("gsdk_account", new GLogPathData.Builder(TAG)
                            .setCurrentClass(Channel.class.getSimpleName())
                            .setCurrentMethod("performInit")
                            .setCurrentLogic("accountService = null")
                            .build());
                }
            } else {
                if (config != null && config.sdkConfig != null) {
                    EventUtil.sendGsdkInitAccountStart(config.sdkConfig.channel);
                }
                if (iGLogService != null) {
                    iGLogService.d("gsdk_account", new GLogPathData.Builder(TAG)
                            .setCurrentClass(Channel.class.getSimpleName())
                            .setCurrentMethod("performInit")
                            .setCurrentLogic("accountService.init start")
                            .build());
                }
                // Account init is bracketed by start and end events that carry the configured
                // channel.
                accountService.init(appContext);
                if (config != null && config.sdkConfig != null) {
                    EventUtil.sendGsdkInitAccountEnd(config.sdkConfig.channel, true);
                }
                // When the account service has a user info context, it is handed to the web view
                // service and to WebMainBridgeModule, and the network layer gets a supplier that
                // reads the user id from that same object on each request.
                final BsdkUserInfoContext bsdkUserInfoContext = accountService.fetchBsdkUserInfoContext();
                if (bsdkUserInfoContext != null) {
                    try {
                        ModuleManager.INSTANCE.getService(IWebViewService.class).setUserInfoContext(bsdkUserInfoContext);
                        WebMainBridgeModule.bsdkUserInfoContext = bsdkUserInfoContext;
                        if (iGLogService != null) {
                            iGLogService.d(TAG, "setUserInfoContext:" + bsdkUserInfoContext.getUserType() + " " + bsdkUserInfoContext.getUserId());
                        }
                    } catch (Exception e) {
                        if (iGLogService != null) {
                            iGLogService.d(TAG, "setUserInfoContext error: " + e);
                        }
                    }

                    TTNetUtil.setUserInfoContext(new TTNetUtil.UserInfoContext() {
                        @Override
                        public String getUserId() {
                            return bsdkUserInfoContext.getUserId();
                        }
                    });
                }
            }

            GsdkInitializer.instance.recordStep("after_account_init");

            // Sets the channel half; if the device-id half already succeeded, success is reported
            // here with a default InitResult, without the did and code fields that the device-id
            // path fills in.
            if (initWraper != null) {
                initWraper.isChannelInitSuccess = true;
                if (initWraper.isDidInitSuccess) {
                    callback.onSuccess(new InitResult());
                    sIsInitializing = false;
                    loadCloudInfoAfterDidReady();
                }
            }

            // The main-thread message optimizer starts only on Android versions below API 28 and
            // in the main process.
            if (Build.VERSION.SDK_INT < 28 && isMainProcess) {
                MainThreadMessageOptimizer.getInstance().start(1);
            }
        }

        GsdkInitializer.instance.sendInitEndLog();

        if (iGLogService != null) {
            iGLogService.d(TAG, new GLogPathData.Builder("performInit")
                    .setCurrentClass(Channel.class.getSimpleName())
                    .setCurrentMethod("performInit")
                    .setCurrentLogic("end")
                    .build());
        }
    }

    /**
     * Runs the second cloud load after the device id is ready: it moves the request state from 1
     * to 2 and loads only when that change succeeds, which happens only when initOnHomeActivity
     * set state 1 because the id was empty then. hasReqeustCloud is set either way, so the method
     * acts once per instance.
     */
    private void loadCloudInfoAfterDidReady() {
        if (!hasReqeustCloud && cloudService != null) {
            boolean cloudLoadSuccess = cloudService.compareAndSetRequestState(1, 2);
            if (cloudLoadSuccess) {
                DebugLogger.debug("gsdk_request_cloud", "loadCloudInfoAfterDidReady");
                cloudService.loadCloudInfo();
            }

            hasReqeustCloud = true;
        }
    }

    /**
     * Gives the network layer a client UUID only when none exists, so an existing value is kept.
     */
    private void tryAddClientUUid() {
        if (iGLogService != null) {
            iGLogService.d(TAG, "Channel: tryAddClientUUid -> ");
        }
        if (TTNetUtil.getClientUUID() == null) {
            TTNetUtil.setClientUUID(TTNetUtil.createNewUUID());
        }
    }

    /**
     * Parses config from the context, merges any overrides from setSDKConfig, and initialises
     * SdkCoreData with the sdk and channel config. Called during attach and again by setSDKConfig
     * after attach, replacing config each time.
     */
    private void initSdkCoreData(Context context) {
        final String tag = "initSdkCoreData";
        if (iGLogService != null) {
            iGLogService.d(TAG, tag);
        }
        ConfigParserCommon castle = new ConfigParserCommon();
        config = castle.parseConfig(context);

        if (mSDKConfigMap != null && !mSDKConfigMap.isEmpty()) {
            castle.updateSDKConfig(config, mSDKConfigMap);
        }

        SdkCoreData.getInstance().init(context, config.sdkConfig, config.channelConfig);
    }

    @Override
    public boolean isDebugEnable() {
        // Reads the debug flag from SdkCoreData, not from this class's config.
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isDebugEnable", new String[0], "boolean");
        boolean isDebugEnable = SdkCoreData.getInstance().isDebug();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isDebugEnable", new String[0], "boolean");
        return isDebugEnable;
    }

    /**
     * Forwards the UI login; the result reaches the caller only through the callback.
     */
    @Override
    public void login(final Activity activity, final IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "login", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.login(activity, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "login", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the guest release request.
     */
    @Override
    public void releaseGuest(ICallback<ReleaseResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "releaseGuest", new String[]{"com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
        accountService.releaseGuest(callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "releaseGuest", new String[]{"com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
    }

    /**
     * Forwards the request to log in again with the last account.
     */
    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "lastAccountLogin", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.lastAccountLogin(callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "lastAccountLogin", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the silent login with the given account type.
     */
    @Override
    public void loginNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "loginNoUI", new String[]{"android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.loginNoUI(activity, type, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "loginNoUI", new String[]{"android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the switch-account flow with its UI.
     */
    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "switchLogin", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.ISwitchCallback"}, "void");
        accountService.switchLogin(activity, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "switchLogin", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.ISwitchCallback"}, "void");
    }

    /**
     * Forwards the silent bind for one channel type.
     */
    @Override
    public void authBindNoUI(Activity activity, int bindChannelType, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "authBindNoUI", new String[]{"android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.authBindNoUI(activity, bindChannelType, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "authBindNoUI", new String[]{"android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards logout; the context is passed through.
     */
    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> iAccountCallback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "logout", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.logout(context, iAccountCallback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "logout", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards registration with type, user name, password and email code.
     */
    @Override
    public void registerAccountWithUserType(Activity activity, int type, String userName, String pwd, String emailCode, IAccountCallback<GSDKError> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "registerAccountWithUserType", new String[]{"android.app.Activity", "int", "java.lang.String", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.registerAccountWithUserType(activity, type, userName, pwd, emailCode, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "registerAccountWithUserType", new String[]{"android.app.Activity", "int", "java.lang.String", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the payment; when pay is missing only a warning is logged and the callback is never
     * called.
     */
    @Override
    public void pay(Activity activity, RocketPayInfo info, final IPayCallback<RocketPayResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "pay", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.pay.RocketPayInfo", "com.bytedance.ttgame.rocketapi.pay.IPayCallback"}, "void");
        if (payService != null) {
            payService.pay(activity, info, callback);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "pay", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.pay.RocketPayInfo", "com.bytedance.ttgame.rocketapi.pay.IPayCallback"}, "void");
    }

    /**
     * Forwards the goods query; when pay is missing only a warning is logged and the callback is
     * never called.
     */
    @Override
    public void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> payCallback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "queryGoods", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams", "com.bytedance.ttgame.rocketapi.pay.IPayCallback"}, "void");
        if (payService != null) {
            payService.queryGoods(context, params, payCallback);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "queryGoods", new String[]{"android.content.Context", "com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams", "com.bytedance.ttgame.rocketapi.pay.IPayCallback"}, "void");
    }

    /**
     * Returns the int from the account service's bindUser unchanged.
     */
    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "bindUser", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "int");
        int result = accountService.bindUser(activity, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "bindUser", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "int");
        return result;
    }

    /**
     * Passes the URI string to the deep-link callback only for ACTION_VIEW intents that carry data
     * and only when a callback is set; other intents are just logged.
     */
    @Override
    public void handleIntent(Intent intent) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "handleIntent", new String[]{"android.content.Intent"}, "void");
        final String action = intent.getAction();
        final Uri appLinkData = intent.getData();
        if (iGLogService != null) {
            iGLogService.v(TAG, "handleIntent, appLinkData=" + appLinkData);
        }
        if (Intent.ACTION_VIEW.equals(action) && appLinkData != null) {
            if (mDeepLinkUrlCallback != null) {
                mDeepLinkUrlCallback.onResult(appLinkData.toString());
            }
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "handleIntent", new String[]{"android.content.Intent"}, "void");
    }

    /**
     * Routes only when the activity's canonical class name equals the configured main activity
     * name, the intent has data, and RouterUtil accepts its scheme.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "onNewIntent", new String[]{"android.app.Activity", "android.content.Intent"}, "void");
        if (activity.getClass().getCanonicalName().equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mainActivityName) && (null != intent) && (null != intent.getData())) {
            if (RouterUtil.isRouteMatch(intent.getData().getScheme())) {
                k_2.buildRoute(activity, intent.getData().toString()).open();
            }
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "onNewIntent", new String[]{"android.app.Activity", "android.content.Intent"}, "void");
    }

    /**
     * Replaces any earlier callback; passing null stops handleIntent from reporting links.
     */
    @Override
    public void setDeepLinkUrlCallback(DeepLinkUrlCallback cb) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setDeepLinkUrlCallback", new String[]{"com.bytedance.ttgame.rocketapi.callback.DeepLinkUrlCallback"}, "void");
        mDeepLinkUrlCallback = cb;
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setDeepLinkUrlCallback", new String[]{"com.bytedance.ttgame.rocketapi.callback.DeepLinkUrlCallback"}, "void");
    }

    /**
     * Gives the same result to both the account and the pay service; a missing account service is
     * logged and pay still receives it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "onActivityResult", new String[]{"int", "int", "android.content.Intent"}, "void");
        if (accountService == null) {
            if (iGLogService != null) {
                iGLogService.w("gsdk_account", new GLogPathData.Builder(TAG)
                        .setCurrentClass(Channel.class.getSimpleName())
                        .setCurrentMethod("onActivityResult")
                        .setCurrentLogic("iAccountService is null")
                        .build());
            }
        } else {
            if (iGLogService != null) {
                iGLogService.d("gsdk_account", new GLogPathData.Builder(TAG)
                        .setCurrentClass(Channel.class.getSimpleName())
                        .setCurrentMethod("onActivityResult")
                        .setCurrentLogic("accountService.onActivityResult")
                        .build());
            }

            accountService.onActivityResult(requestCode, resultCode, data);
        }
        if (payService != null) {
            payService.onActivityResult(requestCode, resultCode, data);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "onActivityResult", new String[]{"int", "int", "android.content.Intent"}, "void");
    }

    /**
     * Forwards the compensation request with product id, plan id and signature; when pay is
     * missing only a warning is logged.
     */
    @Override
    public void compensate(String productId, String productPlanId, String inappDataSignature) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "compensate", new String[]{"java.lang.String", "java.lang.String", "java.lang.String"}, "void");
        if (payService != null) {
            payService.compensate(productId, productPlanId, inappDataSignature);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "compensate", new String[]{"java.lang.String", "java.lang.String", "java.lang.String"}, "void");
    }

    /**
     * Returns an empty string when config or its sdkConfig is missing.
     */
    @Override
    public String getChannelOp(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getChannelOp", new String[]{"android.content.Context"}, "java.lang.String");
        String result;
        if ((config == null) || (config.sdkConfig == null)) {
            result = "";
        } else {
            result = config.sdkConfig.getChannelOp();
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getChannelOp", new String[]{"android.content.Context"}, "java.lang.String");
        return result;
    }

    /**
     * Returns an empty string when config or its sdkConfig is missing.
     */
    @Override
    public String getPayChannelOp(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getPayChannelOp", new String[]{"android.content.Context"}, "java.lang.String");
        String payChannelOp = "";
        if (config != null) {
            if (config.sdkConfig != null) {
                payChannelOp = config.sdkConfig.getPayChannelOp();
            }
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getPayChannelOp", new String[]{"android.content.Context"}, "java.lang.String");
        return payChannelOp;
    }

    @Override
    public boolean isLogin() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isLogin", new String[0], "boolean");
        // Answers with the account service's current login state.
        boolean isLogin = accountService.isLogin();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isLogin", new String[0], "boolean");
        return isLogin;
    }

    /**
     * Stores the BOE switch and header through DebugFlagManager; isBOEEnable reads its state
     * through DebugSwitchInfo.
     */
    @Override
    public void setBoe(Context context, boolean isOpen, String header) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setBoe", new String[]{"android.content.Context", "boolean", "java.lang.String"}, "void");
        DebugFlagManager.get().setBoeflag(context, isOpen, header);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setBoe", new String[]{"android.content.Context", "boolean", "java.lang.String"}, "void");
    }

    /**
     * Starts or stops the sandbox through DebugFlagManager depending on isOpen.
     */
    @Override
    public void setSandbox(Context context, boolean isOpen) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setSandbox", new String[]{"android.content.Context", "boolean"}, "void");
        if (isOpen) {
            DebugFlagManager.get().startSandBox(context);
        } else {
            DebugFlagManager.get().stopSandBox(context);
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setSandbox", new String[]{"android.content.Context", "boolean"}, "void");
    }

    /**
     * Starts or stops debug mode through DebugFlagManager depending on isDebug.
     */
    @Override
    public void setDebug(Context context, boolean isDebug) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setDebug", new String[]{"android.content.Context", "boolean"}, "void");
        if (isDebug) {
            DebugFlagManager.get().startDebug(context);
        } else {
            DebugFlagManager.get().stopDebug(context);
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setDebug", new String[]{"android.content.Context", "boolean"}, "void");
    }

    /**
     * Starts or stops RN debug through DebugFlagManager depending on isDebug.
     */
    @Override
    public void setRNDebugEnable(Context context, boolean isDebug) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setRNDebugEnable", new String[]{"android.content.Context", "boolean"}, "void");
        if (isDebug) {
            DebugFlagManager.get().startRnDebug(context);
        } else {
            DebugFlagManager.get().stopRnDebug(context);
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setRNDebugEnable", new String[]{"android.content.Context", "boolean"}, "void");
    }

    /**
     * Reads the BOE flag through DebugSwitchInfo.
     */
    @Override
    public boolean isBOEEnable(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isBOEEnable", new String[]{"android.content.Context"}, "boolean");
        boolean ret = DebugSwitchInfo.isBoeFlagOpen(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isBOEEnable", new String[]{"android.content.Context"}, "boolean");
        return ret;
    }

    /**
     * Reads the sandbox flag through DebugSwitchInfo.
     */
    @Override
    public boolean isSandboxEnable(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isSandboxEnable", new String[]{"android.content.Context"}, "boolean");
        boolean ret = DebugSwitchInfo.isSandBoxFlagOpen(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isSandboxEnable", new String[]{"android.content.Context"}, "boolean");
        return ret;
    }

    /**
     * Reads the RN debug flag through DebugSwitchInfo.
     */
    @Override
    public boolean isRNDebugEnable(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isRNDebugEnable", new String[]{"android.content.Context"}, "boolean");
        boolean ret = DebugSwitchInfo.isRnDebugFlagOpen(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isRNDebugEnable", new String[]{"android.content.Context"}, "boolean");
        return ret;
    }

    /**
     * Passes the game info JSON to PermissionUserActionHelper with the context.
     */
    @Override
    public void setGameInfo(Context context, JSONObject gameInfo) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setGameInfo", new String[]{"android.content.Context", "org.json.JSONObject"}, "void");
        PermissionUserActionHelper.setGameInfo(context, gameInfo);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setGameInfo", new String[]{"android.content.Context", "org.json.JSONObject"}, "void");
    }

    /**
     * Saves the patch version under "gm_patch_version" and adds a monitor header of the same name;
     * the header value is read back from the game config service rather than taken from the
     * argument.
     */
    @Override
    public void setGMPatchVersion(Context context, String gmPatchVersion) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setGMPatchVersion", new String[]{"android.content.Context", "java.lang.String"}, "void");
        SpUtil.setSharedPreferences("gm_patch_version", gmPatchVersion, context);
        com.bytedance.framwork.core.monitor.MonitorHeader.getInstance().addHeaderInfo("gm_patch_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGMPatchVersion());
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setGMPatchVersion", new String[]{"android.content.Context", "java.lang.String"}, "void");
    }


    /**
     * Edits the window attributes on the UI thread; Android reads screenBrightness as 0 to 1, and
     * a negative value means the user's setting. Exceptions from posting the task are printed;
     * those inside the task are not caught here.
     */
    @Override
    public void setCurrentWindowBrightness(Activity activity, float brightness) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setCurrentWindowBrightness", new String[]{"android.app.Activity", "float"}, "void");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = brightness;
                    window.setAttributes(lp);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setCurrentWindowBrightness", new String[]{"android.app.Activity", "float"}, "void");
    }

    /**
     * Returns the window's screenBrightness attribute, which stays negative when no override was
     * set, and returns 0 when reading it throws.
     */
    @Override
    public float getCurrentWindowBrightness(Activity activity) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getCurrentWindowBrightness", new String[]{"android.app.Activity"}, "float");
        try {
            float brightness = activity.getWindow().getAttributes().screenBrightness;
            moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getCurrentWindowBrightness", new String[]{"android.app.Activity"}, "float");
            return brightness;
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getCurrentWindowBrightness", new String[]{"android.app.Activity"}, "float");
        return 0;
    }


    /**
     * Forwards the event to MonitorManager with all four arguments unchanged.
     */
    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "monitorEvent", new String[]{"java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"}, "void");
        MonitorManager.INSTANCE.monitorEvent(serviceName, category, metric, extra);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "monitorEvent", new String[]{"java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"}, "void");
    }

    /**
     * Forwards the activation code check without UI.
     */
    @Override
    public void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "verifyActivationCodeWithoutUI", new String[]{"java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.verifyActivationCodeWithoutUI(code, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "verifyActivationCodeWithoutUI", new String[]{"java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards phone login with the SMS code.
     */
    @Override
    public void phoneLogin(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "phoneLogin", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.phoneLogin(activity, phone, smsCode, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "phoneLogin", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards phone binding with the SMS code.
     */
    @Override
    public void phoneBind(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "phoneBind", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.phoneBind(activity, phone, smsCode, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "phoneBind", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the silent unbind for one channel type.
     */
    @Override
    public void unBindNoUI(Activity activity, int channelType, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "unBindNoUI", new String[]{"android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.unBindNoUI(activity, channelType, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "unBindNoUI", new String[]{"android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards phone unbinding with the SMS code.
     */
    @Override
    public void unbindPhone(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "unbindPhone", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.unbindPhone(activity, phone, smsCode, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "unbindPhone", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * A null callback returns at once after the exit report; otherwise the secure service's check
     * result is adapted, mapping its OnFailed and OnSuccess to the caller's onFailed and onSuccess
     * with the same values.
     */
    @Override
    public void isEmulator(final IEmulatorCallback<Boolean> iCallback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isEmulator", new String[]{"com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback"}, "void");
        if (iCallback == null) {
            moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isEmulator", new String[]{"com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback"}, "void");
            return;
        }
        ModuleManager.INSTANCE.getService(ISecureService.class).isEmulatorBackUp(new ISecureEmulatorCallback() {
            @Override
            public void OnFailed(GSDKError gsdkError) {
                iCallback.onFailed(gsdkError);
            }

            @Override
            public void OnSuccess(boolean booleanResult, String emulatorCheckCode) {
                iCallback.onSuccess(booleanResult, emulatorCheckCode);
            }
        });

        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isEmulator", new String[]{"com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback"}, "void");
    }

    /**
     * Returns the permission-state map from PermissionStateHelper, keyed by integer permission id.
     */
    @Override
    public Map<Integer, Boolean> getAllPermissionsStates(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getAllPermissionsStates", new String[]{"android.content.Context"}, "java.util.Map");
        Map<Integer, Boolean> permissionStates = PermissionStateHelper.getAllPermissionsStates(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getAllPermissionsStates", new String[]{"android.content.Context"}, "java.util.Map");
        return permissionStates;
    }

    /**
     * Passes the permission id and new state to PermissionStateHelper.
     */
    @Override
    public void changePermissionState(Context context, Integer permissionId, boolean state) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "changePermissionState", new String[]{"android.content.Context", "java.lang.Integer", "boolean"}, "void");
        PermissionStateHelper.changePermissionState(context, permissionId, state);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "changePermissionState", new String[]{"android.content.Context", "java.lang.Integer", "boolean"}, "void");
    }

    /**
     * Starts a permission check through PermissionController; results come back through
     * dispatchPermissionResult.
     */
    @Override
    public void requestPermission(Activity activity, String[] authKeys, IPermissionReqListener listener) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "requestPermission", new String[]{"android.app.Activity", "java.lang.String[]", "com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener"}, "void");
        PermissionController.checkPermission(activity, authKeys, listener);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "requestPermission", new String[]{"android.app.Activity", "java.lang.String[]", "com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener"}, "void");
    }

    /**
     * Uses the module manager's public lookup, unlike the internal getService lookups elsewhere in
     * this class.
     */
    @Override
    public <T extends IModuleApi> T getComponent(Class<T> clazz) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getComponent", new String[]{"java.lang.Class"}, "com.bytedance.ttgame.framework.module.spi.IModuleApi");
        T result = ModuleManager.INSTANCE.getPublicService(clazz);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getComponent", new String[]{"java.lang.Class"}, "com.bytedance.ttgame.framework.module.spi.IModuleApi");
        return result;
    }

    /**
     * Returns a new map filled by NetUtil's common request parameters with the flag false; the
     * context is not used.
     */
    @Override
    public Map<String, String> getBasicData(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getBasicData", new String[]{"android.content.Context"}, "java.util.Map");
        HashMap<String, String> commonParams = new HashMap<>();
        NetUtil.putCommonParams(commonParams, false);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getBasicData", new String[]{"android.content.Context"}, "java.util.Map");
        return commonParams;
    }

    /**
     * Derives the channel from the context and config.sdkConfig through ApplogUtils, so config
     * must have been parsed during attach.
     */
    @Override
    public String getChannel(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getChannel", new String[]{"android.content.Context"}, "java.lang.String");
        String channel = ApplogUtils.getChannel(context, config.sdkConfig);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getChannel", new String[]{"android.content.Context"}, "java.lang.String");
        return channel;
    }

    @Override
    public boolean isCloudRunTime() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isCloudRunTime", new String[0], "boolean");
        // Answers from the account service's cloud-runtime check.
        boolean cloudRunTime = accountService.isCloudRuntime();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isCloudRunTime", new String[0], "boolean");
        return cloudRunTime;
    }

    /**
     * Answers false before attach has stored a context; otherwise asks SdkStartupHelper whether
     * this process is trimmed.
     */
    @Override
    public boolean isUnderTrimSubProcess() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isUnderTrimSubProcess", new String[0], "boolean");
        Context context = mContext;
        if (context == null) {
            moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isUnderTrimSubProcess", new String[0], "boolean");
            return false;
        }
        boolean subProcessTrim = SdkStartupHelper.INSTANCE.shouldTrimSubProcess(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isUnderTrimSubProcess", new String[0], "boolean");
        return subProcessTrim;
    }

    /**
     * Before attach the map is only stored and merged when attach parses config; after attach,
     * config is parsed again with the new overrides and services are reinitialised on the stored
     * context.
     */
    @Override
    public void setSDKConfig(Map<String, Object> configMap) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setSDKConfig", new String[]{"java.util.Map"}, "void");
        mSDKConfigMap = configMap;
        if (mAttachedBaseContext) {
            initSdkCoreData(mContext);

            GsdkInitializer.instance.initServices(mContext);
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setSDKConfig", new String[]{"java.util.Map"}, "void");
    }

    /**
     * Reports the same deviceRegisterOptimization flag that init uses to choose between the
     * optimizer and performInit.
     */
    @Override
    public boolean isDRNoneBlockOpEnable() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isDRNoneBlockOpEnable", new String[0], "boolean");
        boolean deviceRegisterOptimization = getSDKConfig().deviceRegisterOptimization;
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isDRNoneBlockOpEnable", new String[0], "boolean");
        return deviceRegisterOptimization;
    }

    /**
     * Returns true when the package manager reports either of the two named system features; false
     * before attach has stored a context.
     */
    @Override
    public boolean isPCAndroidGameEnv() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isPCAndroidGameEnv", new String[0], "boolean");
        if (mContext == null) {
            moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isPCAndroidGameEnv", new String[0], "boolean");
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        boolean isChromeOS = pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE") ||
                pm.hasSystemFeature("org.chromium.arc");
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isPCAndroidGameEnv", new String[0], "boolean");
        return isChromeOS;
    }

    /**
     * Forwards login by user type with user name and password.
     */
    @Override
    public void accountLoginWithUserType(@NotNull Activity activity, int type, String userName, String pwd, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "accountLoginWithUserType", new String[]{"android.app.Activity", "int", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.accountLoginWithUserType(activity, type, userName, pwd, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "accountLoginWithUserType", new String[]{"android.app.Activity", "int", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Passes the language string to LanguageManager unchanged.
     */
    @Override
    public void changeLanguage(Context context, String language) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "changeLanguage", new String[]{"android.content.Context", "java.lang.String"}, "void");
        LanguageManager.changeLanguage(context, language);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "changeLanguage", new String[]{"android.content.Context", "java.lang.String"}, "void");
    }

    /**
     * Forwards the succession code change with the password.
     */
    @Override
    public void changeSuccessionCode(Activity activity, String password, IAccountCallback<SuccessionCodeResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "changeSuccessionCode", new String[]{"android.app.Activity", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.changeSuccessionCode(activity, password, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "changeSuccessionCode", new String[]{"android.app.Activity", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards account code creation with account and password.
     */
    @Override
    public void createAccountCode(String account, String password, ICallback<AccountCodeResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "createAccountCode", new String[]{"java.lang.String", "java.lang.String", "com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
        accountService.createAccountCode(account, password, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "createAccountCode", new String[]{"java.lang.String", "java.lang.String", "com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
    }

    /**
     * Forwards succession code creation with the password.
     */
    @Override
    public void createSuccessionCode(String password, IAccountCallback<SuccessionCodeResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "createSuccessionCode", new String[]{"java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.createSuccessionCode(password, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "createSuccessionCode", new String[]{"java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Returns the configured app id, or an empty string when config or its sdkConfig is missing.
     */
    @Override
    public String getAppId(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getAppId", new String[]{"android.content.Context"}, "java.lang.String");
        String appId;
        if ((config == null) || (config.sdkConfig == null)) {
            appId = "";
        } else {
            appId = config.sdkConfig.appId;
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getAppId", new String[]{"android.content.Context"}, "java.lang.String");
        return appId;
    }

    @Override
    public long getApplicationStartTime() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getApplicationStartTime", new String[0], "long");
        // Returns the start time kept by RocketConstant.
        long applicationStartTime = RocketConstant.INSTANCE.getApplicationStartTime();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getApplicationStartTime", new String[0], "long");
        return applicationStartTime;
    }

    /**
     * Creates the component info manager on the first call with mContext, which is still null if
     * attach has not run.
     */
    @Override
    public String getComponentVersion(String componentName) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getComponentVersion", new String[]{"java.lang.String"}, "java.lang.String");
        if (mComponentInfoManager == null) {
            mComponentInfoManager = new ComponentInfoManager(mContext);
        }
        String version = mComponentInfoManager.getComponentVersion(componentName);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getComponentVersion", new String[]{"java.lang.String"}, "java.lang.String");
        return version;
    }

    @Override
    public int getCurrentNetState(Context context) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getCurrentNetState", new String[]{"android.content.Context"}, "int");
        // Returns NetStateManager's network type as an int.
        int netState = NetStateManager.INSTANCE.getNetworkType(context);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getCurrentNetState", new String[]{"android.content.Context"}, "int");
        return netState;
    }

    @Override
    public String getGSDKVersion() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getGSDKVersion", new String[0], "java.lang.String");
        // Reads the version from the game config service.
        String globalSdkVersion = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getGSDKVersion", new String[0], "java.lang.String");
        return globalSdkVersion;
    }

    @Override
    public SdkConfig getSDKConfig() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getSDKConfig", new String[0], "com.bytedance.ttgame.core.SdkConfig");
        // Reads the live config from the main internal service, not this class's config field.
        SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "getSDKConfig", new String[0], "com.bytedance.ttgame.core.SdkConfig");
        return sdkConfig;
    }

    /**
     * Forwards the registration check for the account and type.
     */
    @Override
    public void isAccountRegistered(int type, String account, IAccountCallback<RegisterInfo> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isAccountRegistered", new String[]{"int", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.isAccountRegistered(type, account, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isAccountRegistered", new String[]{"int", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Sends an interface statistic, then asks the web view service whether the device has a
     * concave screen; when that lookup or call throws, the result stays -1 and a log notes it.
     */
    @Override
    public int isAnomalous(Activity activity) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isAnomalous", new String[]{"android.app.Activity"}, "int");
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendItfStatistics("getScreenIsAnomalous", null);
        int concaveState = -1;
        try {
            concaveState = ModuleManager.INSTANCE.getService(IWebViewService.class).isConcaveDevice();
            if (iGLogService != null) {
                iGLogService.d(TAG, "webview: isConcaveDevice" + concaveState);
            }
        } catch (Exception e) {
            if (iGLogService != null) {
                iGLogService.d(TAG, "webview, 未引入webview");
            }
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "isAnomalous", new String[]{"android.app.Activity"}, "int");
        return concaveState;
    }

    /**
     * Adapts the compliance age-gate result into the public AgeGateResult, copying timestamp,
     * window type, limit age and cooling-period flag. On failure the error first goes through
     * ComplianceErrorCodeMapping; on success the error object is passed through as is.
     */
    @Override
    public void judgeAgeGate(final IAccountCallback<AgeGateResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "judgeAgeGate", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        ModuleManager.INSTANCE.getService(IAgeGateService.class).judgeAgeGate(new IAgeGateResultCallback<com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult>() {
            @Override
            public void onFailed(@Nullable com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult ageGateResult) {
                GSDKError gsdkError = ageGateResult.getGsdkError();
                GSDKError convertedError = ComplianceErrorCodeMapping.convertErrorCode(gsdkError.getCode(), gsdkError.getMessage(), gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage());
                AgeGateResult result = new AgeGateResult(convertedError, ageGateResult.getCurrentTimeStamp(), ageGateResult.getWindowType(), ageGateResult.getLimitAge(), ageGateResult.isInCoolingPeriod());
                callback.onFailed(result);
            }

            @Override
            public void onSuccess(@Nullable com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult ageGateResult) {
                AgeGateResult result = new AgeGateResult(ageGateResult.getGsdkError(), ageGateResult.getCurrentTimeStamp(), ageGateResult.getWindowType(), ageGateResult.getLimitAge(), ageGateResult.isInCoolingPeriod());
                callback.onSuccess(result);
            }
        });
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "judgeAgeGate", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    @Override
    public void modifyAgeGateStatus(boolean status) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "modifyAgeGateStatus", new String[]{"boolean"}, "void");
        // Forwards the new age-gate status to the compliance service.
        ModuleManager.INSTANCE.getService(IAgeGateService.class).modifyAgeGateStatus(status);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "modifyAgeGateStatus", new String[]{"boolean"}, "void");
    }

    /**
     * Adapts the cookie-switch result into the public CookieResult, keeping the status; on failure
     * the error code is converted through ComplianceErrorCodeMapping, on success it is passed as
     * is.
     */
    @Override
    public void modifyCookieSwitchStatus(boolean isOpen, final ICallback<CookieResult> result) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "modifyCookieSwitchStatus", new String[]{"boolean", "com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
        ModuleManager.INSTANCE.getService(ICookieService.class).modifyCookieSwitchStatus(isOpen, new ICallback<com.bytedance.ttgame.module.compliance.api.cookie.CookieResult>() {
            @Override
            public void onFailed(com.bytedance.ttgame.module.compliance.api.cookie.CookieResult cookieResult) {
                GSDKError gsdkError = cookieResult.gsdkError;
                GSDKError convertedError = ComplianceErrorCodeMapping.convertErrorCode(gsdkError.getCode(), gsdkError.getMessage(), gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage());
                result.onFailed(new CookieResult(convertedError, cookieResult.status));
            }

            @Override
            public void onSuccess(com.bytedance.ttgame.module.compliance.api.cookie.CookieResult cookieResult) {
                result.onSuccess(new CookieResult(cookieResult.gsdkError, cookieResult.status));
            }
        });
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "modifyCookieSwitchStatus", new String[]{"boolean", "com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
    }

    /**
     * Forwards the password change by user type with code and new password.
     */
    @Override
    public void modifyPasswordWithUserType(int type, String userName, String code, String pwd, IAccountCallback<GSDKError> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "modifyPasswordWithUserType", new String[]{"int", "java.lang.String", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.modifyPasswordWithUserType(type, userName, code, pwd, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "modifyPasswordWithUserType", new String[]{"int", "java.lang.String", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards to the event service when it exists; otherwise only an error log is written.
     */
    @Override
    public void onEvent(String eventName, JSONObject params) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "onEvent", new String[]{"java.lang.String", "org.json.JSONObject"}, "void");
        IEventService eventService = ModuleManager.INSTANCE.getService(IEventService.class);
        if (eventService != null) {
            eventService.onEvent(eventName, params);
        } else {
            if (iGLogService != null) {
                iGLogService.e("EventService", "eventService must not be  null, please check it");
            }
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "onEvent", new String[]{"java.lang.String", "org.json.JSONObject"}, "void");
    }

    /**
     * Sends a "launch_log" event: a launch intent with data adds the URI as "deep_link" and its
     * "gd_label" query value, or an empty string when absent; otherwise "launch_method" is set to
     * "enter_launch". Exceptions while building are ignored, so the object sent may be partly
     * filled.
     */
    @Override
    public void onLaunchEvent(Activity activity) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "onLaunchEvent", new String[]{"android.app.Activity"}, "void");
        JSONObject launchLog = new JSONObject();
        try {
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                Uri data = activity.getIntent().getData();
                String gdLabel = data.getQueryParameter("gd_label");
                launchLog.put("deep_link", data);
                launchLog.put("gd_label", gdLabel == null ? "" : gdLabel);
            } else {
                launchLog.put("launch_method", "enter_launch");
            }
        } catch (Exception ignored) {
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("launch_log", launchLog);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "onLaunchEvent", new String[]{"android.app.Activity"}, "void");
    }

    @Override
    public boolean queryAgeGateStatus() {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "queryAgeGateStatus", new String[0], "boolean");
        // Reads the stored age-gate status from the compliance service.
        boolean ageGateStatus = ModuleManager.INSTANCE.getService(IAgeGateService.class).queryAgeGateStatus();
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "queryAgeGateStatus", new String[0], "boolean");
        return ageGateStatus;
    }

    /**
     * Same adaptation as modifyCookieSwitchStatus, for a status query.
     */
    @Override
    public void queryCookieSwitchStatus(final ICallback<CookieResult> result) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "queryCookieSwitchStatus", new String[]{"com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
        ModuleManager.INSTANCE.getService(ICookieService.class).queryCookieSwitchStatus(new ICallback<com.bytedance.ttgame.module.compliance.api.cookie.CookieResult>() {
            @Override
            public void onFailed(com.bytedance.ttgame.module.compliance.api.cookie.CookieResult cookieResult) {
                GSDKError gsdkError = cookieResult.gsdkError;
                GSDKError convertedError = ComplianceErrorCodeMapping.convertErrorCode(gsdkError.getCode(), gsdkError.getMessage(), gsdkError.getExtraErrorCode(), gsdkError.getExtraErrorMessage());
                result.onFailed(new CookieResult(convertedError, cookieResult.status));
            }

            @Override
            public void onSuccess(com.bytedance.ttgame.module.compliance.api.cookie.CookieResult cookieResult) {
                result.onSuccess(new CookieResult(cookieResult.gsdkError, cookieResult.status));
            }
        });
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "queryCookieSwitchStatus", new String[]{"com.bytedance.ttgame.framework.module.callback.ICallback"}, "void");
    }

    /**
     * Forwards the product query; when pay is missing only a warning is logged and the callback is
     * never called.
     */
    @Override
    public void queryProducts(List<String> productIds, IQueryProductsCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "queryProducts", new String[]{"java.util.List", "com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback"}, "void");
        if (payService != null) {
            payService.queryProducts(productIds, callback);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "queryProducts", new String[]{"java.util.List", "com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback"}, "void");
    }

    /**
     * Forwards the open id query for one user id.
     */
    @Override
    public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "querySdkOpenIdWithUserId", new String[]{"long", "com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback"}, "void");
        accountService.querySdkOpenIdWithUserId(userId, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "querySdkOpenIdWithUserId", new String[]{"long", "com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback"}, "void");
    }

    /**
     * Forwards the succession code query.
     */
    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "querySuccessionCode", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.querySuccessionCode(callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "querySuccessionCode", new String[]{"com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Registers an extra pay callback with the pay service; when pay is missing it is dropped with
     * a warning.
     */
    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "registerExtraPayCallback", new String[]{"com.bytedance.ttgame.rocketapi.pay.IPayCallback"}, "void");
        if (payService != null) {
            payService.registerExtraPayCallback(callback);
        } else {
            Timber.tag("gsdk_pay").w("payService is null");
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "registerExtraPayCallback", new String[]{"com.bytedance.ttgame.rocketapi.pay.IPayCallback"}, "void");
    }

    /**
     * Sends the event through the main internal service's sendLog, the same sink used by
     * onLaunchEvent.
     */
    @Override
    public void requestTrackSDKEvent(String eventName, JSONObject params) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "requestTrackSDKEvent", new String[]{"java.lang.String", "org.json.JSONObject"}, "void");
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(eventName, params);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "requestTrackSDKEvent", new String[]{"java.lang.String", "org.json.JSONObject"}, "void");
    }

    /**
     * Adds "app_id" from config to the category, replacing any value already there, then forwards
     * to the SDK monitor service. Any exception, including one from reading config, is printed,
     * and the event is then not sent.
     */
    @Override
    public void sdkMonitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "sdkMonitorEvent", new String[]{"java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"}, "void");
        try {
            if (category != null) {
                category.put("app_id", config.sdkConfig.appId);
            }
            ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(serviceName, category, metric, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "sdkMonitorEvent", new String[]{"java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"}, "void");
    }

    /**
     * Forwards the flag to the account service.
     */
    @Override
    public void setupFacebookAutoEnabled(boolean enabled) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setupFacebookAutoEnabled", new String[]{"boolean"}, "void");
        accountService.setupFacebookAutoEnabled(enabled);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "setupFacebookAutoEnabled", new String[]{"boolean"}, "void");
    }

    /**
     * Forwards email unbinding with the email code.
     */
    @Override
    public void unbindEmail(Activity activity, String email, String emailCode, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "unbindEmail", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.unbindEmail(activity, email, emailCode, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "unbindEmail", new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the time range, extra text and callback to the log service for an active upload.
     */
    @Override
    public void uploadLog(long startTime, long endTime, String extra, IGLogUploadCallback callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "uploadLog", new String[]{"long", "long", "java.lang.String", "com.bytedance.ttgame.main.internal.log.IGLogUploadCallback"}, "void");
        iGLogService.activeUploadLog(startTime, endTime, extra, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "uploadLog", new String[]{"long", "long", "java.lang.String", "com.bytedance.ttgame.main.internal.log.IGLogUploadCallback"}, "void");
    }

    /**
     * Overload that passes a BindInfo object instead of channel and user type.
     */
    @Override
    public void forceRebindNoUI(Activity activity, BindInfo info, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "forceRebindNoUI", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.internal.BindInfo", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.forceRebindNoUI(activity, info, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "forceRebindNoUI", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.internal.BindInfo", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards the multi-visitor login.
     */
    @Override
    public void multiVisitorLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "multiVisitorLogin", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.multiVisitorLogin(activity, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "multiVisitorLogin", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Forwards login with the activation code.
     */
    @Override
    public void loginByQuoteWithActivationCode(String activationCode, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "loginByQuoteWithActivationCode", new String[]{"java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        accountService.loginByQuoteWithActivationCode(activationCode, callback);
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.channel.Channel", "loginByQuoteWithActivationCode", new String[]{"java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    /**
     * Route table handed to the router in performInit, mapping "//"-prefixed paths to class names;
     * two pairs of keys map to the same target.
     */
    private static final Map<String, String> routerMap = new HashMap<String, String>() {{
        put("//gmrn", "com.bytedance.react.framework.GReactNativeActivity");

        put("//bt.InviteBind/InviteBind", "com.bytedance.ttgame.module.rn.smartrouter.InviteBindMgr");
        put("//rnpage", "com.bytedance.react.framework.GReactNativeActivity");
        put("//rnpage_p", "com.bytedance.react.framework.GReactNativeActivityPortrait");
        put("//rnpage_u", "com.bytedance.react.framework.GReactNativeActivityUn");
        put("//gmrn_u", "com.bytedance.react.framework.GReactNativeActivityUn");
    }};

    /**
     * Runs the home-activity part of init (routes, account and pay, cloud info) when the game's
     * main activity is created.
     */
    private class LifecycleCallback implements IActivityLifecycleCallback {
        /**
         * Canonical class name of the game's main activity, from the SDK config.
         */
        private final String mainActivityName;

        LifecycleCallback(String mainActivityName) {
            this.mainActivityName = mainActivityName;
        }

        /**
         * Runs initOnHomeActivity only for an exact canonical-name match; an empty or null name
         * disables it.
         */
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            if (!TextUtils.isEmpty(mainActivityName) && mainActivityName.equals(activity.getClass().getCanonicalName())) {
                initOnHomeActivity(activity);
            }
        }

        /**
         * The remaining lifecycle callbacks are required by the interface and do nothing here.
         */
        @Override
        public void onLaunchActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onMainActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onMainActivityCreatedAfterSdkInitialized() {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
