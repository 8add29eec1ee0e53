package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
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
import com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import java.util.List;

/**
 * The SDK's facade for the game. Every call goes to the IRocketApi implementation that
 * ModuleManager finds (Channel); until one is found, calls do nothing and getters return null,
 * false or 0. The lookup is repeated until it succeeds, so calls made before the registry can be
 * read (no app context yet) do not disable the facade.
 */
public class Rocket {

    private static final Rocket INSTANCE = new Rocket();

    private volatile IRocketApi rocketApi;

    private Rocket() {
    }

    public static Rocket getInstance() {
        return INSTANCE;
    }

    private IRocketApi getRocketApi() {
        IRocketApi api = rocketApi;
        if (api == null) {
            api = ModuleManager.INSTANCE.getPublicService(IRocketApi.class);
            rocketApi = api;
        }
        return api;
    }

    public void accountCodeLogin(Activity activity, String userName, String pwd, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.accountCodeLogin(activity, userName, pwd, callback);
        }
    }

    public void accountLoginWithUserType(Activity activity, int type, String userName, String pwd, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.accountLoginWithUserType(activity, type, userName, pwd, callback);
        }
    }

    public void authBindNoUI(Activity activity, int bindChannelType, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.authBindNoUI(activity, bindChannelType, callback);
        }
    }

    public void authLogin(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.loginNoUI(activity, type, callback);
        }
    }

    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.autoLoginNoUI(callback);
        }
    }

    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.autoLoginWithPoorNetwork(activity, callback);
        }
    }

    public void batteryRegisterReceiver(Context context, StateChangedCallback callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.batteryRegisterReceiver(context, callback);
        }
    }

    public void batteryUnregisterReceiver(Context context) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.batteryUnregisterReceiver(context);
        }
    }

    public void bindEmail(Activity activity, String email, String emailCode, String password, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.bindEmail(activity, email, emailCode, password, callback);
        }
    }

    public void changeLanguage(Context context, String language) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.changeLanguage(context, language);
        }
    }

    public void changeSuccessionCode(Activity activity, String password, IAccountCallback<SuccessionCodeResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.changeSuccessionCode(activity, password, callback);
        }
    }

    public void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.cloudGameLogin(activity, callback);
        }
    }

    public void connectAccount(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.connectAccount(activity, type, callback);
        }
    }

    public void createAccountCode(String account, String password, ICallback<AccountCodeResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.createAccountCode(account, password, callback);
        }
    }

    public void createSuccessionCode(String password, IAccountCallback<SuccessionCodeResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.createSuccessionCode(password, callback);
        }
    }

    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.deleteHistoryAccount(userId, callback);
        }
    }

    public void enableSubProcessTrim() {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.enableSubProcessTrim();
        }
    }

    public void fetchDeviceInfo(long timeout, GSDKDeviceInfoUpdateCallback callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.fetchDeviceInfo(timeout, callback);
        }
    }

    public void forceRebindNoUI(Activity activity, int channelType, int userType, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.forceRebindNoUI(activity, channelType, userType, callback);
        }
    }

    public void forceRebindNoUI(Activity activity, BindInfo info, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.forceRebindNoUI(activity, info, callback);
        }
    }

    public void getAccountInfo(IAccountCallback<AccountInfo> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.getAccountInfo(callback);
        }
    }

    public long getApplicationStartTime() {
        IRocketApi api = getRocketApi();
        return api != null ? api.getApplicationStartTime() : 0;
    }

    public double getBatteryLevel(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.getBatteryLevel(context) : 0;
    }

    public <T extends IModuleApi> T getComponent(Class<T> clazz) {
        IRocketApi api = getRocketApi();
        return api != null ? api.getComponent(clazz) : null;
    }

    public float getCurrentWindowBrightness(Activity activity) {
        IRocketApi api = getRocketApi();
        return api != null ? api.getCurrentWindowBrightness(activity) : 0;
    }

    public String getDeviceID(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.getDeviceID(context) : null;
    }

    public void getEmailCode(Activity activity, String email, int emailType, IAccountCallback<GSDKError> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.getEmailCode(activity, email, emailType, callback);
        }
    }

    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.getHistoryAccount(callback);
        }
    }

    public String getInstallID(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.getInstallID(context) : null;
    }

    public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.getLatestUserInfo(activity, callback);
        }
    }

    public LatestUserInfo getLatestUserInfoSync() {
        IRocketApi api = getRocketApi();
        return api != null ? api.getLatestUserInfoSync() : null;
    }

    public SdkConfig getSDKConfig() {
        IRocketApi api = getRocketApi();
        return api != null ? api.getSDKConfig() : null;
    }

    public void getSMSCode(Activity activity, String phone, int action, ICallback<GSDKError> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.getSMSCode(activity, phone, action, callback);
        }
    }

    public float getScreenBrightness(Activity activity) {
        IRocketApi api = getRocketApi();
        return api != null ? api.getScreenBrightness(activity) : 0;
    }

    public String getSdkOpenId(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.getSdkOpenId(context) : null;
    }

    public void guestLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.createVisitor(activity, callback);
        }
    }

    public void headsetRegisterReceiver(Context context, StateChangedCallback callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.headsetRegisterReceiver(context, callback);
        }
    }

    public void headsetUnregisterReceiver(Context context) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.headsetUnregisterReceiver(context);
        }
    }

    public void init(Context context, String appId, InitCallback initCallback, IModuleApi... modules) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.init(context, appId, initCallback, modules);
        }
    }

    public void init(Context context, InitCallback initCallback, IModuleApi... modules) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.init(context, initCallback, modules);
        }
    }

    public void isAccountRegistered(int type, String account, IAccountCallback<RegisterInfo> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.isAccountRegistered(type, account, callback);
        }
    }

    public boolean isBOEEnable(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.isBOEEnable(context) : false;
    }

    public boolean isCanAutoLoginNoUI() {
        IRocketApi api = getRocketApi();
        return api != null ? api.isCanAutoLoginNoUI() : false;
    }

    public boolean isCharging(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.isCharging(context) : false;
    }

    public boolean isCloudRuntime() {
        IRocketApi api = getRocketApi();
        return api != null ? api.isCloudRunTime() : false;
    }

    public boolean isDebugEnable() {
        IRocketApi api = getRocketApi();
        return api != null ? api.isDebugEnable() : false;
    }

    public void isEmulator(IEmulatorCallback<Boolean> iCallback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.isEmulator(iCallback);
        }
    }

    public boolean isHeadsetPlugged(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.isHeadsetPlugged(context) : false;
    }

    public boolean isLogin() {
        IRocketApi api = getRocketApi();
        return api != null ? api.isLogin() : false;
    }

    public boolean isRNDebugEnable(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.isRNDebugEnable(context) : false;
    }

    public boolean isSandboxEnable(Context context) {
        IRocketApi api = getRocketApi();
        return api != null ? api.isSandboxEnable(context) : false;
    }

    public boolean isUnderTrimSubProcess() {
        IRocketApi api = getRocketApi();
        return api != null ? api.isUnderTrimSubProcess() : false;
    }

    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.judgeAgeGate(callback);
        }
    }

    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.lastAccountLogin(callback);
        }
    }

    public void loginByQuoteWithActivationCode(String activationCode, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.loginByQuoteWithActivationCode(activationCode, callback);
        }
    }

    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo syncCode, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.loginNoUIWithSuccessionCode(activity, syncCode, callback);
        }
    }

    public void logout(Context context, IAccountCallback<UserInfoResult> iAccountCallback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.logout(context, iAccountCallback);
        }
    }

    public void modifyAccountPassword(Activity activity, String userName, String pwd, ICallback<AccountCodeResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.modifyAccountPassword(activity, userName, pwd, callback);
        }
    }

    public void modifyCookieSwitchStatus(boolean isOpen, ICallback<CookieResult> result) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.modifyCookieSwitchStatus(isOpen, result);
        }
    }

    public void modifyPasswordWithUserType(int type, String userName, String code, String pwd, IAccountCallback<GSDKError> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.modifyPasswordWithUserType(type, userName, code, pwd, callback);
        }
    }

    public void multiVisitorLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.multiVisitorLogin(activity, callback);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.onNewIntent(activity, intent);
        }
    }

    public void phoneBind(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.phoneBind(activity, phone, smsCode, callback);
        }
    }

    public void phoneLogin(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.phoneLogin(activity, phone, smsCode, callback);
        }
    }

    public boolean queryAgeGateStatus() {
        IRocketApi api = getRocketApi();
        return api != null ? api.queryAgeGateStatus() : false;
    }

    public void queryCookieSwitchStatus(ICallback<CookieResult> result) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.queryCookieSwitchStatus(result);
        }
    }

    public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.querySdkOpenIdWithUserId(userId, callback);
        }
    }

    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.querySuccessionCode(callback);
        }
    }

    public void registerAccountWithUserType(Activity activity, int type, String userName, String pwd, String emailCode, IAccountCallback<GSDKError> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.registerAccountWithUserType(activity, type, userName, pwd, emailCode, callback);
        }
    }

    public void releaseGuest(ICallback<ReleaseResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.releaseGuest(callback);
        }
    }

    public void setBOEEnable(Context context, boolean isOpen, String header) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.setBoe(context, isOpen, header);
        }
    }

    public void setCurrentWindowBrightness(Activity activity, float brightness) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.setCurrentWindowBrightness(activity, brightness);
        }
    }

    public void setDebug(Context context, boolean isDebug) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.setDebug(context, isDebug);
        }
    }

    public void setPatchVersion(Context context, String gmPatchVersion) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.setGMPatchVersion(context, gmPatchVersion);
        }
    }

    public void setRNDebugEnable(Context context, boolean isDebug) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.setRNDebugEnable(context, isDebug);
        }
    }

    public void setSandboxEnable(Context context, boolean isOpen) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.setSandbox(context, isOpen);
        }
    }

    public void setScreenBrightness(Activity activity, float brightness) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.setScreenBrightness(activity, brightness);
        }
    }

    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.switchAccountNoUI(userId, callback);
        }
    }

    public void unbindEmail(Activity activity, String email, String emailCode, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.unbindEmail(activity, email, emailCode, callback);
        }
    }

    public void unbindPhone(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.unbindPhone(activity, phone, smsCode, callback);
        }
    }

    public void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback) {
        IRocketApi api = getRocketApi();
        if (api != null) {
            api.verifyActivationCodeWithoutUI(code, callback);
        }
    }
}
