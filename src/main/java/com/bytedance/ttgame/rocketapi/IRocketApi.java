package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.main.internal.log.IGLogUploadCallback;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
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
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Everything the game can ask of the SDK. Rocket forwards to the implementation ModuleManager
 * finds (Channel).
 */
public interface IRocketApi extends IModuleApi {

    void connectAccount(Activity activity, int type, IAccountCallback<UserInfoResult> callback);

    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    boolean isCanAutoLoginNoUI();

    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    void getSMSCode(Activity activity, String phone, int action, ICallback<GSDKError> callback);

    void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void bindEmail(Activity activity, String email, String emailCode, String password, IAccountCallback<UserInfoResult> callback);

    void forceRebindNoUI(Activity activity, int channelType, int userType, IAccountCallback<UserInfoResult> callback);

    boolean isHeadsetPlugged(Context context);

    void headsetRegisterReceiver(Context context, StateChangedCallback callback);

    void headsetUnregisterReceiver(Context context);

    double getBatteryLevel(Context context);

    boolean isCharging(Context context);

    void batteryRegisterReceiver(Context context, StateChangedCallback callback);

    void batteryUnregisterReceiver(Context context);

    float getScreenBrightness(Activity activity);

    void setScreenBrightness(Activity activity, float brightness);

    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback);

    void accountCodeLogin(Activity activity, String userName, String pwd, IAccountCallback<UserInfoResult> callback);

    void modifyAccountPassword(Activity activity, String userName, String pwd, ICallback<AccountCodeResult> callback);

    void getEmailCode(Activity activity, String email, int emailType, IAccountCallback<GSDKError> callback);

    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo syncCode, IAccountCallback<UserInfoResult> callback);

    void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback);

    void getAccountInfo(IAccountCallback<AccountInfo> callback);

    boolean checkProtocolVersion();

    String getDeviceID(Context context);

    String getInstallID(Context context);

    LatestUserInfo getLatestUserInfoSync();

    String getSdkOpenId(Context context);

    void initOnHomeActivity(Context activity);

    void initAfterAttachBaseContext(Context context);

    void init(Context context, String appId, InitCallback initCallback, IModuleApi... modules);

    void enableSubProcessTrim();

    void init(Context context, InitCallback initCallback, IModuleApi... modules);

    void getV2MinorLimit(String bizType, IMinorsCallback callback);

    void setV2MinorLimit(String limitLevelType, String bizType, IMinorsCallback callback);

    void fetchDeviceInfo(long timeout, GSDKDeviceInfoUpdateCallback callback);

    boolean isDebugEnable();

    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    void releaseGuest(ICallback<ReleaseResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void loginNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback);

    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    void authBindNoUI(Activity activity, int bindChannelType, IAccountCallback<UserInfoResult> callback);

    void logout(Context context, IAccountCallback<UserInfoResult> iAccountCallback);

    void registerAccountWithUserType(Activity activity, int type, String userName, String pwd, String emailCode, IAccountCallback<GSDKError> callback);

    void pay(Activity activity, RocketPayInfo info, IPayCallback<RocketPayResult> callback);

    void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> payCallback);

    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    void handleIntent(Intent intent);

    void onNewIntent(Activity activity, Intent intent);

    void setDeepLinkUrlCallback(DeepLinkUrlCallback cb);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void compensate(String productId, String productPlanId, String inappDataSignature);

    String getChannelOp(Context context);

    String getPayChannelOp(Context context);

    boolean isLogin();

    void setBoe(Context context, boolean isOpen, String header);

    void setSandbox(Context context, boolean isOpen);

    void setDebug(Context context, boolean isDebug);

    void setRNDebugEnable(Context context, boolean isDebug);

    boolean isBOEEnable(Context context);

    boolean isSandboxEnable(Context context);

    boolean isRNDebugEnable(Context context);

    void setGameInfo(Context context, JSONObject gameInfo);

    void setGMPatchVersion(Context context, String gmPatchVersion);

    void setCurrentWindowBrightness(Activity activity, float brightness);

    float getCurrentWindowBrightness(Activity activity);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback);

    void phoneLogin(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback);

    void phoneBind(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity activity, int channelType, IAccountCallback<UserInfoResult> callback);

    void unbindPhone(Activity activity, String phone, String smsCode, IAccountCallback<UserInfoResult> callback);

    void isEmulator(IEmulatorCallback<Boolean> iCallback);

    Map<Integer, Boolean> getAllPermissionsStates(Context context);

    void changePermissionState(Context context, Integer permissionId, boolean state);

    void requestPermission(Activity activity, String[] authKeys, IPermissionReqListener listener);

    <T extends IModuleApi> T getComponent(Class<T> clazz);

    Map<String, String> getBasicData(Context context);

    String getChannel(Context context);

    boolean isCloudRunTime();

    boolean isUnderTrimSubProcess();

    void setSDKConfig(Map<String, Object> configMap);

    boolean isDRNoneBlockOpEnable();

    boolean isPCAndroidGameEnv();

    void accountLoginWithUserType(Activity activity, int type, String userName, String pwd, IAccountCallback<UserInfoResult> callback);

    void changeLanguage(Context context, String language);

    void changeSuccessionCode(Activity activity, String password, IAccountCallback<SuccessionCodeResult> callback);

    void createAccountCode(String account, String password, ICallback<AccountCodeResult> callback);

    void createSuccessionCode(String password, IAccountCallback<SuccessionCodeResult> callback);

    String getAppId(Context context);

    long getApplicationStartTime();

    String getComponentVersion(String componentName);

    int getCurrentNetState(Context context);

    String getGSDKVersion();

    SdkConfig getSDKConfig();

    void isAccountRegistered(int type, String account, IAccountCallback<RegisterInfo> callback);

    int isAnomalous(Activity activity);

    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    void modifyAgeGateStatus(boolean status);

    void modifyCookieSwitchStatus(boolean isOpen, ICallback<CookieResult> result);

    void modifyPasswordWithUserType(int type, String userName, String code, String pwd, IAccountCallback<GSDKError> callback);

    void onEvent(String eventName, JSONObject params);

    void onLaunchEvent(Activity activity);

    boolean queryAgeGateStatus();

    void queryCookieSwitchStatus(ICallback<CookieResult> result);

    void queryProducts(List<String> productIds, IQueryProductsCallback callback);

    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);

    void requestTrackSDKEvent(String eventName, JSONObject params);

    void sdkMonitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void setupFacebookAutoEnabled(boolean enabled);

    void unbindEmail(Activity activity, String email, String emailCode, IAccountCallback<UserInfoResult> callback);

    void uploadLog(long startTime, long endTime, String extra, IGLogUploadCallback callback);

    void forceRebindNoUI(Activity activity, BindInfo info, IAccountCallback<UserInfoResult> callback);

    void multiVisitorLogin(Activity activity, IAccountCallback<UserInfoResult> callback);

    void loginByQuoteWithActivationCode(String activationCode, IAccountCallback<UserInfoResult> callback);
}
