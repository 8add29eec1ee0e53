/*
 * Exposes device, configuration, telemetry and initialization operations of the Rocket singleton
 * to a bridge caller. Each public method is bound to a call name by its GBridgeMethod annotation
 * and is reached through the tunnel given at construction. Synchronous methods return their value
 * directly. Asynchronous ones answer either once through the GBridgeContext callback or, possibly
 * repeatedly, as named events sent on the tunnel, and each such event name is registered with
 * GBridgeManager before anything is sent under it. SDK init takes one of two paths keyed on a
 * process-wide first-call flag: the first request polls the startup result held by the
 * IInitialAbilityProvider, and later requests start a fresh init guarded by a per-request timeout
 * timer kept in a map.
 */
package com.bytedance.ttgame.module.main.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.utils.JsonMapper;
import com.bytedance.ttgame.framework.module.util.CountDownTimer;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.module.main.bridge.common.IInitialAbilityProvider;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkModule implements BaseModule {

    public static final String SDK_DEVICE_INFO_UPDATE_EVENT = "deviceInfoUpdateEvent";
    public static final String SDK_FETCH_DEVICE_ID_RESULT_EVENT = "fetchDeviceInfoResultEvent";
    /**
     * Interval and total duration handed to the constructors of both init timer classes.
     */
    private static final int CHECK_INIT_INTERVAL = 2000;
    private static final int MAX_CHECK_INIT_TIME_OUT = 59000;

    /**
     * Static, so it is shared by every SdkModule instance: only the first requestSDKInit handled
     * in the process takes the polling path, and that call sets it to false whatever the outcome.
     */
    private static volatile boolean sIsFirstInit = true;

    /**
     * Set only on the first-init path, and only while the startup init is still reported as in
     * progress.
     */
    private CountDownTimer mFirstInitCountDownTimer;
    /**
     * Timers for later init requests, keyed by the random id made in init. An entry leaves the map
     * when the init callback cancels it or when the timer itself reports the timeout, so only
     * requests still waiting have an entry.
     */
    private Map<String, CountDownTimer> mInitCountDownTimers = new HashMap<>();

    /**
     * Event names used by the battery, headset and permission listeners; each is registered on the
     * tunnel just before its listener is installed.
     */
    private static final String GSDK_BATTERY_REGISTER_RESULT = "batteryRegisterResult";
    private static final String GSDK_HEADSET_REGISTER_RESULT = "headsetRegisterResult";
    private static final String GSDK_REQUEST_PERMISSIONS_RESULT = "requestPermissionsResult";
    private static final String GSDK_PRIVATE_RESULT = "privacyResult";
    /**
     * Tunnel id passed to every registerEvent and sendEvent call and returned by getBridgeTunnel.
     */
    private String mTunnel;
    private IApplicationProvider mApplication;
    /**
     * Supplies the startup init status and the initSdk entry point used by repeated init requests.
     */
    private IInitialAbilityProvider mInitialAP;

    public SdkModule(String tunnel, IApplicationProvider applicationProvider, IInitialAbilityProvider abilityProvider) {
        mTunnel = tunnel;
        mApplication = applicationProvider;
        mInitialAP = abilityProvider;
        // Called from the constructor, so the device-info event is registered and the receiver
        // listens from the moment the module exists, before any bridge call arrives.
        registerDeviceInfoUpdateBroadcast();
    }

    /**
     * Observer DeviceInfoUpdate broadcast
     */
    private void registerDeviceInfoUpdateBroadcast() {
        // The event has to be known to the tunnel before the receiver can send it.
        GBridgeManager.registerEvent(mTunnel, SDK_DEVICE_INFO_UPDATE_EVENT);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mApplication.getApplication());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GSDK_deviceInfo_update_notification");
        // Registered with the application context's LocalBroadcastManager, so it does not depend
        // on any activity's lifecycle.
        manager.registerReceiver(deviceInfoUpdateBroadcastReceiver, intentFilter);
    }

    /**
     * One-shot listener: on the first matching broadcast it reads the current device and install
     * IDs from Rocket, sends them as an event and unregisters itself. Later broadcasts reach it no
     * more; only a newly built module registers a fresh receiver.
     */
    private final BroadcastReceiver deviceInfoUpdateBroadcastReceiver = new BroadcastReceiver() {
        private static final String TAG = "UnityDeviceInfoUpdate";

        @Override
        public void onReceive(Context context, Intent intent) {
            String did = Rocket.getInstance().getDeviceID(context);
            String iid = Rocket.getInstance().getInstallID(context);
            SdkLog.d(TAG, "onReceive broadcast, did: " + did);
            String appId = Rocket.getInstance().getSDKConfig().appId;
            // The toast with the device ID appears only when debug is on and the configured app id
            // is one of these two values; every other app only gets the log line.
            if (("1782".equals(appId) || "1878".equals(appId)) && Rocket.getInstance().isDebugEnable()) {
                Toast.makeText(context, "Unity收到广播了，Did: " + did, Toast.LENGTH_SHORT).show();
            }
            // Sent before unregistering; the payload carries the keys deviceID and installID.
            sendDeviceInfoUpdateEvent(did, iid);
            unregisterDeviceInfoUpdateBroadcast(context);
        }

        private void sendDeviceInfoUpdateEvent(String did, String iid) {
            JSONObject resultObj = new JSONObject();
            BaseModule.add(resultObj, "deviceID", did);
            BaseModule.add(resultObj, "installID", iid);
            GBridgeManager.sendEvent(mTunnel, SDK_DEVICE_INFO_UPDATE_EVENT, resultObj);
        }

        private void unregisterDeviceInfoUpdateBroadcast(Context context) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            if (deviceInfoUpdateBroadcastReceiver != null) {
                manager.unregisterReceiver(deviceInfoUpdateBroadcastReceiver);
            }
        }
    };

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * Methods marked sync = true return their value straight to the bridge caller. Those without
     * it return void and report, if at all, through a GBridgeContext callback or tunnel events.
     */
    @GBridgeMethod(
            callName = "getChannelOp",
            sync = true
    )
    public String getChannelOp() {
        SdkLog.i("SdkInteraction", "getChannelOp");
        return Rocket.getInstance().getComponent(IRocketApi.class).getChannelOp(mApplication.getApplication());
    }

    /**
     * The bridge dispatches by call name, which here differs from the Java method name, so
     * renaming the method does not change the bridge API.
     */
    @GBridgeMethod(
            callName = "SdkIsRNDebugEnable",
            sync = true
    )
    public boolean isRNDebugEnable() {
        SdkLog.i("SdkInteraction", "isRNDebugEnable");
        return Rocket.getInstance().isRNDebugEnable(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "setRNDebugEnable"
    )
    public void setRNDebugEnable(@GBridgeParam("enable") boolean enable) {
        SdkLog.i("SdkInteraction", "setRNDebugEnable");
        Rocket.getInstance().setRNDebugEnable(mApplication.getApplication(), enable);
    }

    /**
     * The brightness arrives as a double and is narrowed to float. It is applied through whatever
     * activity the application provider reports as current, so the effect depends on which
     * activity is in front.
     */
    @GBridgeMethod(
            callName = "setCurrentWindowBrightness"
    )
    public void setCurrentWindowBrightness(@GBridgeParam("brightness") double brightness) {
        SdkLog.i("SdkInteraction", "setCurrentWindowBrightness");
        Rocket.getInstance().setCurrentWindowBrightness(mApplication.getCurrentActivity(), (float) brightness);
    }

    @GBridgeMethod(
            callName = "SdkIsBOEEnable",
            sync = true
    )
    public boolean isBOEEnable() {
        SdkLog.i("SdkInteraction", "isBOEEnable");
        return Rocket.getInstance().isBOEEnable(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "setSandboxEnable"
    )
    public void setSandboxEnable(@GBridgeParam("enable") boolean enable) {
        SdkLog.i("SdkInteraction", "setSandboxEnable");
        Rocket.getInstance().setSandboxEnable(mApplication.getApplication(), enable);
    }

    @GBridgeMethod(
            callName = "requestAppId",
            sync = true
    )
    public String getAppId() {
        SdkLog.i("SdkInteraction", "getAppId");
        return Rocket.getInstance().getComponent(IRocketApi.class).getAppId(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "requestSdkOpenId",
            sync = true
    )
    public String getSdkOpenId() {
        SdkLog.i("SdkInteraction", "getSdkOpenId");
        return Rocket.getInstance().getSdkOpenId(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "SdkIsSandboxEnable",
            sync = true
    )
    public boolean isSandboxEnable() {
        SdkLog.i("SdkInteraction", "isSandboxEnable");
        return Rocket.getInstance().isSandboxEnable(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "getChannel",
            sync = true
    )
    public String getChannel() {
        SdkLog.i("SdkInteraction", "getChannel");
        return Rocket.getInstance().getComponent(IRocketApi.class).getChannel(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "SdkIsDebugEnable",
            sync = true
    )
    public boolean isDebugEnable() {
        SdkLog.i("SdkInteraction", "isDebugEnable");
        return Rocket.getInstance().isDebugEnable();
    }

    @GBridgeMethod(
            callName = "setDebug"
    )
    public void setDebug(@GBridgeParam("enable") boolean enable) {
        SdkLog.i("SdkInteraction", "setDebug");
        Rocket.getInstance().setDebug(mApplication.getApplication(), enable);
    }

    /**
     * Read from the current activity, like the setter above, and returned as the float Rocket
     * gives.
     */
    @GBridgeMethod(
            callName = "getCurrentWindowBrightness",
            sync = true
    )
    public float getCurrentWindowBrightness() {
        SdkLog.i("SdkInteraction", "getCurrentWindowBrightness");
        return Rocket.getInstance().getCurrentWindowBrightness(mApplication.getCurrentActivity());
    }

    @GBridgeMethod(
            callName = "getBatteryLevel", sync = true
    )
    public double getBatteryLevel() {
        SdkLog.i("SdkInteraction", "getBatteryLevel");
        return Rocket.getInstance().getBatteryLevel(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "isCharging", sync = true
    )
    public boolean isCharging() {
        SdkLog.i("SdkInteraction", "isCharging");
        return Rocket.getInstance().isCharging(mApplication.getApplication());
    }

    /**
     * Registers the result event, then gives Rocket a listener that sends {"status": pluged} on
     * each state change; a change to plugged sends status true. These events can repeat until
     * batteryUnregisterReciver is called.
     */
    @GBridgeMethod(
            callName = "batteryRegisterReceiver"
    )
    public void batteryRegisterReceiver() {
        SdkLog.i("SdkInteraction", "batteryRegisterReceiver");
        GBridgeManager.registerEvent(mTunnel, GSDK_BATTERY_REGISTER_RESULT);
        Rocket.getInstance().batteryRegisterReceiver(mApplication.getApplication(), new StateChangedCallback() {
            @Override
            public void stateChanged(boolean pluged) {
                JSONObject resultObj = new JSONObject();
                BaseModule.add(resultObj, "status", pluged);
                GBridgeManager.sendEvent(mTunnel, GSDK_BATTERY_REGISTER_RESULT, resultObj);
                SdkLog.v("SdkInteraction", "start to send battery status changed:" + pluged);
            }
        });
    }

    /**
     * Removes only the Rocket-side receiver; the event name stays registered on the tunnel.
     */
    @GBridgeMethod(
            callName = "batteryUnregisterReciver"
    )
    public void batteryUnregisterReciver() {
        SdkLog.i("SdkInteraction", "batteryUnregisterReciver");
        Rocket.getInstance().batteryUnregisterReceiver(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "isHeadsetPlugged", sync = true
    )
    public boolean isHeadsetPlugged() {
        SdkLog.i("SdkInteraction", "isHeadsetPlugged");
        return Rocket.getInstance().isHeadsetPlugged(mApplication.getApplication());
    }

    /**
     * Same pattern as the battery receiver, for headset plug state and under its own event name.
     */
    @GBridgeMethod(
            callName = "headsetRegisterReceiver"
    )
    public void headsetRegisterReceiver() {
        SdkLog.i("SdkInteraction", "headsetRegisterReceiver");
        GBridgeManager.registerEvent(mTunnel, GSDK_HEADSET_REGISTER_RESULT);
        Rocket.getInstance().headsetRegisterReceiver(mApplication.getApplication(), new StateChangedCallback() {
            @Override
            public void stateChanged(boolean pluged) {
                JSONObject resultObj = new JSONObject();
                BaseModule.add(resultObj, "status", pluged);
                GBridgeManager.sendEvent(mTunnel, GSDK_HEADSET_REGISTER_RESULT, resultObj);
                SdkLog.v("SdkInteraction", "start to send headset status changed:" + pluged);
            }
        });
    }

    @GBridgeMethod(
            callName = "headsetUnregisterReciver"
    )
    public void headsetUnregisterReciver() {
        SdkLog.i("SdkInteraction", "headsetUnregisterReciver");
        Rocket.getInstance().headsetUnregisterReceiver(mApplication.getApplication());
    }

    /**
     * The boeHeader string is passed through unchanged along with the flag.
     */
    @GBridgeMethod(
            callName = "setBOEEnable"
    )
    public void setBOEEnable(@GBridgeParam("enable") boolean enable,
                             @GBridgeParam("boeHeader") String boeHeader) {
        SdkLog.i("SdkInteraction", "setBOEEnable");
        Rocket.getInstance().setBOEEnable(mApplication.getApplication(), enable, boeHeader);
    }

    @GBridgeMethod(
            callName = "getPayChannelOp", sync = true
    )
    public String getPayChannelOp() {
        SdkLog.i("SdkInteraction", "getPayChannelOp");
        return Rocket.getInstance().getComponent(IRocketApi.class).getPayChannelOp(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "isPCAndroidGameEnv", sync = true
    )
    public boolean isPCAndroidGameEnv() {
        SdkLog.v("SdkInteraction", "isPCAndroidGameEnv");
        return Rocket.getInstance().getComponent(IRocketApi.class).isPCAndroidGameEnv();
    }

    @GBridgeMethod(
            callName = "getGSDKVersion", sync = true
    )
    public String getGSDKVersion() {
        SdkLog.i("SdkInteraction", "getGSDKVersion");
        return Rocket.getInstance().getComponent(IRocketApi.class).getGSDKVersion();
    }

    /**
     * On the first call in the process, a still-running startup init is polled by a
     * FirstInitCountDownTimer; otherwise the stored code and message go back at once. Every later
     * call starts a new init through mInitialAP.initSdk and arms an InitCountDownTimer, so the
     * caller gets the init result or a timeout result.
     */
    @GBridgeMethod(
            callName = "requestSDKInit"
    )
    public void init(@GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.v("SdkInteraction", "init, firstInit: %s", sIsFirstInit);
        if (sIsFirstInit) {
            Pair<Integer, String> initResult = mInitialAP.getInitResult();
            // This is a reference comparison: it matches only when getInitResult returns the very
            // STATUS_INITING object, not merely a pair with equal contents.
            if (initResult == IInitialAbilityProvider.STATUS_INITING) {
                mFirstInitCountDownTimer = new FirstInitCountDownTimer(bridgeContext);
                mFirstInitCountDownTimer.start();
            } else {
                SdkLog.v("SdkInteraction", "sdk internal has inited finished, it doesn't need start CounDowntimer to check.");
                // The payload is {"code": initResult.first, "message": initResult.second}.
                JSONObject resultData = new JSONObject();
                BaseModule.add(resultData, "code", initResult.first);
                BaseModule.add(resultData, "message", initResult.second);
                bridgeContext.callBackResult(resultData);
            }
            // Cleared on both branches, so any later requestSDKInit goes to the initSdk path, even
            // one that arrives while the first timer is still polling.
            sIsFirstInit = false;
        } else {
            // A random UUID with its dashes removed, 32 hex characters, keys this request's timer
            // in mInitCountDownTimers.
            String AoId = UUID.randomUUID().toString().replace("-", "");
            InitCallback initCallback = new InitCallback() {
                @Override
                public void onFailed(GSDKError gsdkError) {
                    // A null error is swapped for a fixed code and message so that initFinish can
                    // always read its fields.
                    initFinish(gsdkError == null ? new GSDKError(-909999, "gsdkError is null.") : gsdkError);
                }

                @Override
                public void onSuccess(InitResult initResult) {
                    // Success is reported as a GSDKError built from the STATUS_INIT_SUCCESS pair,
                    // so both outcomes share the same five-field payload.
                    initFinish(new GSDKError(IInitialAbilityProvider.STATUS_INIT_SUCCESS.first, IInitialAbilityProvider.STATUS_INIT_SUCCESS.second));
                }

                // Sends the result first, then cancels and removes this request's timer if it is
                // still in the map. If the timer has already finished, the lookup returns null and
                // nothing is cancelled.
                private void initFinish(GSDKError gsdkError) {
                    JSONObject resultObj = new JSONObject();
                    BaseModule.add(resultObj, "code", gsdkError.getCode());
                    BaseModule.add(resultObj, "message", gsdkError.getMessage());
                    BaseModule.add(resultObj, "extraErrorCode", gsdkError.getExtraErrorCode());
                    BaseModule.add(resultObj, "extraErrorMessage", gsdkError.getExtraErrorMessage());
                    BaseModule.add(resultObj, "additionalInfo", gsdkError.getAdditionalInfo());
                    bridgeContext.callBackResult(resultObj);
                    CountDownTimer countDownTimer = mInitCountDownTimers.get(AoId);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        mInitCountDownTimers.remove(AoId);
                    }
                }
            };
            // The timer is started and stored before initSdk is called, so a callback that runs
            // synchronously inside initSdk still finds and cancels it.
            CountDownTimer initCountDownTimer = new InitCountDownTimer(AoId, bridgeContext);
            initCountDownTimer.start();
            mInitCountDownTimers.put(AoId, initCountDownTimer);
            mInitialAP.initSdk(initCallback);
        }
    }

    /**
     * Timeout guard for one non-first init request. Its onTick does nothing; onFinish sends the
     * STATUS_INIT_TIMEOUT code and message to the caller. initFinish cancels it once the real
     * result arrives.
     */
    public class InitCountDownTimer extends CountDownTimer {
        String mUuid;
        GBridgeContext mBridgeContext;

        /**
         * Built with the same limit and interval constants as FirstInitCountDownTimer.
         */
        public InitCountDownTimer(String uuid, GBridgeContext bridgeContext) {
            super(MAX_CHECK_INIT_TIME_OUT, CHECK_INIT_INTERVAL);
            mUuid = uuid;
            mBridgeContext = bridgeContext;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // DO NOTHING, JUST LISTEN TIME OUT
        }

        @Override
        public void onFinish() {
            SdkLog.v("SdkInteraction", "start InitCounDowntimer to check is finish, notify init timeout.");
            JSONObject resultData = new JSONObject();
            BaseModule.add(resultData, "code", IInitialAbilityProvider.STATUS_INIT_TIMEOUT.first);
            BaseModule.add(resultData, "message", IInitialAbilityProvider.STATUS_INIT_TIMEOUT.second);
            mBridgeContext.callBackResult(resultData);
            // Removes its entry by its own id, so a later initFinish for the same id finds no
            // timer to cancel.
            mInitCountDownTimers.remove(mUuid);
        }
    }

    /**
     * Polls the startup init status for the first request. Each tick reads
     * mInitialAP.getInitResult and keeps waiting while the status is STATUS_INITING; otherwise it
     * sends the stored code and message and cancels itself. onFinish sends the timeout result
     * instead.
     */
    private class FirstInitCountDownTimer extends CountDownTimer {
        GBridgeContext mBridgeContext;

        public FirstInitCountDownTimer(GBridgeContext bridgeContext) {
            super(MAX_CHECK_INIT_TIME_OUT, CHECK_INIT_INTERVAL);
            mBridgeContext = bridgeContext;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Pair<Integer, String> initResult = mInitialAP.getInitResult();
            // The same identity check as in init: only the exact STATUS_INITING object counts as
            // still initializing.
            if (initResult == IInitialAbilityProvider.STATUS_INITING) {
                SdkLog.v("SdkInteraction", "sdk is initing.");
                return;
            }
            JSONObject resultData = new JSONObject();
            SdkLog.v("SdkInteraction", "sdk internal has inited finished, it doesn't need to continue to check.");
            BaseModule.add(resultData, "code", initResult.first);
            BaseModule.add(resultData, "message", initResult.second);
            mBridgeContext.callBackResult(resultData);
            // Cancelling right after sending the result keeps later ticks from reporting it again.
            cancel();
        }

        /**
         * Unlike InitCountDownTimer, it has no map entry to remove; the instance is held only in
         * mFirstInitCountDownTimer.
         */
        @Override
        public void onFinish() {
            SdkLog.v("SdkInteraction", "start FirstInitCounDowntimer to check is finish.");
            JSONObject resultData = new JSONObject();
            BaseModule.add(resultData, "code", IInitialAbilityProvider.STATUS_INIT_TIMEOUT.first);
            BaseModule.add(resultData, "message", IInitialAbilityProvider.STATUS_INIT_TIMEOUT.second);
            mBridgeContext.callBackResult(resultData);
        }
    }

    /**
     * The gameInfo object is passed unchanged, together with the application context.
     */
    @GBridgeMethod(
            callName = "setGameInfo"
    )
    public void setGameInfo(@GBridgeParam("gameInfo") JSONObject gameInfo) {
        SdkLog.i("SdkInteraction", "setGameInfo");
        Rocket.getInstance().getComponent(IRocketApi.class).setGameInfo(mApplication.getApplication(), gameInfo);
    }

    @GBridgeMethod(
            callName = "requestInstallId", sync = true
    )
    public String getInstallId() {
        SdkLog.v("SdkInteraction", "getInstallId");
        return Rocket.getInstance().getComponent(IRocketApi.class).getInstallID(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "requestDeviceId", sync = true
    )
    public String getDeviceId() {
        SdkLog.i("SdkInteraction", "getDeviceId");
        return Rocket.getInstance().getDeviceID(mApplication.getApplication());
    }

    @GBridgeMethod(
            callName = "setGMPatchVersion"
    )
    public void setGMPatchVersion(@GBridgeParam("version") String version) {
        SdkLog.v("SdkInteraction", "setGMPatchVersion----version=" + version);
        Rocket.getInstance().setPatchVersion(mApplication.getApplication(), version);
    }

    @GBridgeMethod(
            callName = "setScreenBrightness"
    )
    public void setScreenBrightness(@GBridgeParam("brightness") double brightness) {
        SdkLog.i("SdkInteraction", "setScreenBrightness");
        Rocket.getInstance().setScreenBrightness(mApplication.getCurrentActivity(), (float) brightness);
    }

    @GBridgeMethod(
            callName = "getScreenBrightness", sync = true
    )
    public float getScreenBrightness() {
        SdkLog.i("SdkInteraction", "getScreenBrightness");
        return Rocket.getInstance().getScreenBrightness(mApplication.getCurrentActivity());
    }

    @GBridgeMethod(
            callName = "requestSetLanguage"
    )
    public void changeLanguage(@GBridgeParam("language") String language) {
        Rocket.getInstance().changeLanguage(mApplication.getApplication(), language);
    }

    /**
     * Reads the latest record from the DAO returned by getLuffyDaoImpl. When that DAO is null, the
     * record stays null and null is what JsonMapper receives. The result is wrapped under the key
     * requestCloudInfo.
     */
    @GBridgeMethod(
            callName = "requestCloudInfoFromLuffy", sync = true
    )
    public JSONObject getRequestCloudInfoFromLuffy() {
        SdkLog.v("SdkInteraction", "requestCloudInfoFromLuffy");
        ICloudService cloudService = Rocket.getInstance().getComponent(ICloudService.class);
        RequestCloudDao requestCloudDao = cloudService.getLuffyDaoImpl();
        RequestCloudData DBCloudInfo = null;
        if (requestCloudDao != null) {
            DBCloudInfo = requestCloudDao.getLastWithThread();
        }
        JSONObject jsonObject = new JSONObject();
        BaseModule.add(jsonObject, "requestCloudInfo", JsonMapper.toJson(DBCloudInfo));
        return jsonObject;
    }

    /**
     * Same as the Luffy variant, except the DAO comes from getDBDaoImpl.
     */
    @GBridgeMethod(
            callName = "requestCloudInfoFromDB", sync = true
    )
    public JSONObject getRequestCloudInfoFromDB() {
        SdkLog.v("SdkInteraction", "requestCloudInfoFromDB");
        ICloudService cloudService = Rocket.getInstance().getComponent(ICloudService.class);
        RequestCloudDao requestCloudDao = cloudService.getDBDaoImpl();
        RequestCloudData DBCloudInfo = null;
        if (requestCloudDao != null) {
            DBCloudInfo = requestCloudDao.getLastWithThread();
        }
        JSONObject jsonObject = new JSONObject();
        BaseModule.add(jsonObject, "requestCloudInfo", JsonMapper.toJson(DBCloudInfo));
        return jsonObject;
    }

    /**
     * Missing keys are tolerated: optString yields an empty string for a missing event, and
     * optJSONObject yields null for a field that is missing or not an object. The data object
     * itself must be non-null.
     */
    @GBridgeMethod(
            callName = "requestSdkMonitorEvent"
    )
    public void sdkMonitorEvent(@GBridgeParam("data") JSONObject data) {
        SdkLog.v("SdkInteraction", "requestSdkMonitorEvent:" + data);
        String event = data.optString("event");
        JSONObject category = data.optJSONObject("category");
        JSONObject metric = data.optJSONObject("metric");
        JSONObject extra = data.optJSONObject("extra");
        Rocket.getInstance().getComponent(IRocketApi.class).sdkMonitorEvent(event, category, metric, extra);
    }

    /**
     * Unpacks data like sdkMonitorEvent but reads extraValue. monitorEvent takes metric before
     * category while sdkMonitorEvent takes category first, so the argument orders must not be
     * swapped when editing either method.
     */
    @GBridgeMethod(
            callName = "requestGMLogEvent"
    )
    public void monitorEvent(@GBridgeParam("data") JSONObject data) {
        SdkLog.v("SdkInteraction", "requestGMLogEvent:" + data);
        String event = data.optString("event");
        JSONObject metric = data.optJSONObject("metric");
        JSONObject category = data.optJSONObject("category");
        JSONObject extra_value = data.optJSONObject("extraValue");
        Rocket.getInstance().getComponent(IRocketApi.class).monitorEvent(event, metric, category, extra_value);
    }

    @GBridgeMethod(
            callName = "requestLaunchEvent"
    )
    public void requestLaunchEvent() {
        SdkLog.i("SdkInteraction", "requestLaunchEvent");
        Rocket.getInstance().getComponent(IRocketApi.class).onLaunchEvent(mApplication.getCurrentActivity());
    }

    /**
     * Copies each top-level key of the config into a map for setSDKConfig, and values keep their
     * JSON types. For example, {"a":1,"b":{"c":2}} becomes a→1 and b→a JSONObject. A null config,
     * or one with no keys, is only logged.
     */
    @GBridgeMethod(
            callName = "setConfigurationDictionary"
    )
    public void setConfigurationDictionary(@GBridgeParam("config") JSONObject configDict) {
        SdkLog.v("SdkInteraction", "setConfigurationDictionary, config: %s", String.valueOf(configDict));
        if (configDict != null && configDict.names() != null && configDict.names().length() > 0) {
            try {
                HashMap<String, Object> needChangeConfigMap = new HashMap<>();
                for (int i = 0; i < configDict.names().length(); i++) {
                    String key = configDict.names().getString(i);
                    Object value = configDict.get(key);
                    needChangeConfigMap.put(key, value);
                }
                Rocket.getInstance().getComponent(IRocketApi.class).setSDKConfig(needChangeConfigMap);
            } catch (JSONException e) {
                // A JSONException abandons the whole copy, so setSDKConfig is not called and no
                // part of the config is applied.
                e.printStackTrace();
                SdkLog.e("SdkInteraction", "setConfigurationDictionary, meet JSONException: " + Arrays.toString(e.getStackTrace()));
            }
        } else {
            SdkLog.v("SdkInteraction", "setConfigurationDictionary, config is empty");
        }
    }

    /**
     * Any Exception thrown by Rocket's onEvent is caught and logged with the event name and
     * params, so it does not propagate to the bridge caller.
     */
    @GBridgeMethod(
            callName = "requestTrackEvent"
    )
    public void onEvent(@GBridgeParam("eventName") String eventName,
                        @GBridgeParam("eventParams") JSONObject params) {
        try {
            SdkLog.v("SdkInteraction", "onEvent, eventName:" + eventName + "， params:" + params);
            Rocket.getInstance().getComponent(IRocketApi.class).onEvent(eventName, params);
        } catch (Exception e) {
            SdkLog.e("SdkInteraction", "trackEvent Error : " + e.getMessage() + "  eventName:" + eventName + "  param:" + params);
        }
    }

    /**
     * The same guard for SDK events; the error log reuses the trackEvent wording.
     */
    @GBridgeMethod(
            callName = "requestTrackSDKEvent"
    )
    public void requestTrackSDKEvent(@GBridgeParam("eventName") String eventName,
                        @GBridgeParam("eventParams") JSONObject params) {
        try {
            SdkLog.v("SdkInteraction", "requestTrackSDKEvent, eventName:" + eventName + "， params:" + params);
            Rocket.getInstance().getComponent(IRocketApi.class).requestTrackSDKEvent(eventName, params);
        } catch (Exception e) {
            SdkLog.e("SdkInteraction", "trackEvent Error : " + e.getMessage() + "  eventName:" + eventName + "  param:" + params);
        }
    }

    @GBridgeMethod(
            callName = "getLaunchTimeStamp", sync = true
    )
    public long getApplicationStartTime() {
        SdkLog.v("SdkInteraction", "getApplicationStartTime");
        return Rocket.getInstance().getApplicationStartTime();
    }

    /**
     * The result goes once through bridgeContext. Success carries isEmulator and emulatorBrand;
     * failure carries the same five error fields as init's initFinish.
     */
    @GBridgeMethod(
            callName = "requestIsEmulator"
    )
    public void isEmulator(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "start to call isEmulator");
        Rocket.getInstance().isEmulator(new IEmulatorCallback<java.lang.Boolean>() {
            @Override
            public void onSuccess(java.lang.Boolean isEmulator, String emulatorBrand) {
                JSONObject resultObj = new JSONObject();
                BaseModule.add(resultObj, "isEmulator", isEmulator);
                BaseModule.add(resultObj, "emulatorBrand", emulatorBrand);
                bridgeContext.callBackResult(resultObj);
                SdkLog.i("SdkInteraction", "isEmulator onSuccess callback");
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                JSONObject resultObj = new JSONObject();
                BaseModule.add(resultObj, "code", gsdkError.getCode());
                BaseModule.add(resultObj, "message", gsdkError.getMessage());
                BaseModule.add(resultObj, "extraErrorCode", gsdkError.getExtraErrorCode());
                BaseModule.add(resultObj, "extraErrorMessage", gsdkError.getExtraErrorMessage());
                BaseModule.add(resultObj, "additionalInfo", gsdkError.getAdditionalInfo());
                bridgeContext.callBackResult(resultObj);
                SdkLog.i("SdkInteraction", "isEmulator onFailed callback");
            }
        });
    }

    /**
     * Results arrive as tunnel events rather than through bridgeContext: one for the permission
     * outcome and one for the privacy check. Both are registered before the request so the
     * listener can send them right away. The permissions list must be non-null, since it is copied
     * into an array.
     */
    @GBridgeMethod(
            callName = "requestPermission"
    )
    public void requestPermission(@GBridgeParam GBridgeContext bridgeContext,
                                  @GBridgeParam("permissions") List<String> permissions) {
        SdkLog.i("SdkInteraction", "start to call requestPermission");
        Activity activity = mApplication.getCurrentActivity();
        String[] permissionsStringArr = permissions.toArray(new String[permissions.size()]);
        GBridgeManager.registerEvent(mTunnel, GSDK_REQUEST_PERMISSIONS_RESULT);
        GBridgeManager.registerEvent(mTunnel, GSDK_PRIVATE_RESULT);
        Rocket.getInstance().getComponent(IRocketApi.class).requestPermission(
                activity,
                permissionsStringArr, new IPermissionReqListener() {
                    // Sends code 0 with isAllGranted, the permission names and their grant
                    // results. toObject boxes the results so that JsonMapper receives an object
                    // array.
                    @Override
                    public void onPermissionRequest(boolean b, @NonNull String[] strings, int[] ints) {
                        JSONObject resultObj = new JSONObject();
                        BaseModule.add(resultObj, "code", 0);
                        BaseModule.add(resultObj, "message", "onPermissionRequest");
                        BaseModule.add(resultObj, "isAllGranted", b);
                        BaseModule.add(resultObj, "permissions", JsonMapper.toJson(strings));
                        BaseModule.add(resultObj, "grantResults", JsonMapper.toJson(toObject(ints)));
                        GBridgeManager.sendEvent(mTunnel, GSDK_REQUEST_PERMISSIONS_RESULT, resultObj);
                        SdkLog.i("SdkInteraction", "requestPermission onPermissionRequest callback");
                    }

                    // Reports on the privacy event whether verification is needed and what it
                    // returned, also with code 0.
                    @Override
                    public void onPrivacyResult(boolean b, boolean b1) {
                        JSONObject resultObj = new JSONObject();
                        BaseModule.add(resultObj, "code", 0);
                        BaseModule.add(resultObj, "message", "onPrivacyResult");
                        BaseModule.add(resultObj, "isNeedVerify", b);
                        BaseModule.add(resultObj, "verifyResult", b1);
                        GBridgeManager.sendEvent(mTunnel, GSDK_PRIVATE_RESULT, resultObj);
                        SdkLog.i("SdkInteraction", "requestPermission onPrivacyResult callback");
                    }
                });
    }

    /**
     * Boxes each int in order, so {0, -1} becomes Integer {0, -1}. An empty array gives an empty
     * result; the array must be non-null.
     */
    private Integer[] toObject(int[] array) {
        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    @GBridgeMethod(
            callName = "requestCurrentNetState", sync = true
    )
    public int acquireCurrentNetState() {
        SdkLog.v("SdkInteraction", "NetState requestCurrentNetState");
        return Rocket.getInstance().getComponent(IRocketApi.class).getCurrentNetState(mApplication.getApplication());
    }

    /**
     * The int comes from isAnomalous, evaluated against the current activity.
     */
    @GBridgeMethod(
            callName = "getScreenIsAnomalous", sync = true
    )
    public int getScreenIsAnomalous() {
        SdkLog.v("SdkInteraction", "getScreenIsAnomalous");
        return Rocket.getInstance().getComponent(IRocketApi.class).isAnomalous(mApplication.getCurrentActivity());
    }

    /**
     * The int permission key and the new state are passed through unchanged.
     */
    @GBridgeMethod(
            callName = "changePermissionState"
    )
    public void changePermissionState(@GBridgeParam("permission") int key, @GBridgeParam("newState") boolean allow) {
        SdkLog.v("SdkInteraction", "changePermissionState: permission: " + key + "newState: " + allow);
        Rocket.getInstance().getComponent(IRocketApi.class).changePermissionState(mApplication.getApplication(), key, allow);
    }

    /**
     * Turns Rocket's permission map into a JSON string of key to 1 or 0; for example, {1=true,
     * 3=false} gives {"1":1,"3":0}. A null or empty map gives "{}".
     */
    @GBridgeMethod(
            callName = "getAllPermissionsStates", sync = true
    )
    public String getAllPermissionsStates() {
        SdkLog.v("SdkInteraction", "getAllPermissionsStates");
        Map<Integer, java.lang.Boolean> permissionsState = Rocket.getInstance().getComponent(IRocketApi.class).getAllPermissionsStates(mApplication.getApplication());
        JSONObject jsonObject = new JSONObject();
        if (permissionsState != null && !permissionsState.isEmpty()) {
            for (Map.Entry<Integer, java.lang.Boolean> entry : permissionsState.entrySet()) {
                try {
                    // A null key or value throws here. It is caught per entry, so only that entry
                    // is skipped and the rest are still written.
                    jsonObject.put(entry.getKey().toString(), entry.getValue() ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLog.v("SdkInteraction", "getAllPermissionsStates JSONObject fail");
                }
            }
        }
        return jsonObject.toString();
    }

    /**
     * Non-positive timeouts fall back to 5000: 0 or -1 become 5000, while 3000 is kept. Success or
     * failure is sent as a tunnel event rather than through bridgeContext.
     */
    @GBridgeMethod(
            callName = "fetchDeviceInfo"
    )
    public void fetchDeviceInfo(@GBridgeParam GBridgeContext bridgeContext,
                                @GBridgeParam("timeout") long timeout) {
        if (timeout <= 0) {
            timeout = 5000;
        }
        // Registered before the fetch so that even a fast callback can send its event.
        GBridgeManager.registerEvent(mTunnel, SDK_FETCH_DEVICE_ID_RESULT_EVENT);
        Rocket.getInstance().fetchDeviceInfo(timeout, new GSDKDeviceInfoUpdateCallback() {
            @Override
            public void onSuccess(String did, String iid) {
                JSONObject resultObj = new JSONObject();
                // Success always carries code 0 and the message success, along with both IDs.
                BaseModule.add(resultObj, "code", 0);
                BaseModule.add(resultObj, "message", "success");
                BaseModule.add(resultObj, "deviceID", did);
                BaseModule.add(resultObj, "installID", iid);
                GBridgeManager.sendEvent(mTunnel, SDK_FETCH_DEVICE_ID_RESULT_EVENT, resultObj);
            }

            @Override
            public void onFail(int code, String message) {
                JSONObject resultObj = new JSONObject();
                BaseModule.add(resultObj, "code", code);
                BaseModule.add(resultObj, "message", message);
                // The failure code and message are repeated under the extra fields, giving the
                // same keys as the other error payloads in this class.
                BaseModule.add(resultObj, "extraErrorCode", code);
                BaseModule.add(resultObj, "extraErrorMessage", message);
                GBridgeManager.sendEvent(mTunnel, SDK_FETCH_DEVICE_ID_RESULT_EVENT, resultObj);
            }
        });
    }
}
