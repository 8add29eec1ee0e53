package com.bytedance.ttgame.rocketapi.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.rocketapi.account.internal.BindInfo;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;

import java.util.List;

import org.json.JSONObject;

public interface IAccountService extends IModuleApi {

    @InternalApi
    void init(Context context);

    /**
     * 初始化
     * @param context
     */
    void initAfterDidReady(Context context,String bid);

    /**
     * 查询用户账号信息
     * @param callback
     */
    void getAccountInfo(IAccountCallback<AccountInfo> callback);

    /**
     * 查询历史账号列表
     * @param callback
     */
    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    /**
     * 根据 userId 查询 SDK openID
     *
     * @param userId
     */
    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback);

    /**
     * 根据 userId 删除历史账号
     * @param userId
     * @param callback
     */
    void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback);

    /**
     * 取消注销
     * @param callback
     */
    void cancelLogoff(IAccountCallback<GSDKError> callback);

    /**
     * 修改账号密码
     *
     * @param activity
     * @param userName
     * @param password
     * @param callback
     */
    void modifyAccountPassword(@NonNull Activity activity, String userName, String password, ICallback<AccountCodeResult> callback);

    /**
     * 修改账号密码
     *
     * @param userType 账号类型
     * @param userName
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param callback
     */
    void modifyPasswordWithUserType(int userType, String userName, String oldPassword, String newPassword, IAccountCallback<GSDKError> callback);

    /**
     * cookie同步开关
     */
    void modifyCookieSwitchStatus(boolean status, ICallback<CookieResult> callback);

    /**
     * cookie同步开关
     */
    void queryCookieSwitchStatus(ICallback<CookieResult> callback);

    /**
     * 登出
     *
     * @param callback
     */
    void logout(Context context, IAccountCallback<UserInfoResult> callback);

    /**
     * 获取默认登录信息
     * @param callback
     */
    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    /**
     * 使用上次登录的账号登录
     * @param callback
     */
    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);


    /**
     * 注册通用反馈回调
     * @param callback
     */
    void registerGeneralCallback(ICallback<JSONObject> callback);

    /**
     * 查询默认登录信息
     *
     * @param token
     * @param callback
     */
    void getLatestUserInfoForCloudGame(String token, IAccountCallback<LatestUserInfoForCloudGame> callback);

    /**
     * 自动登录
     * @param callback
     */
    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    /*
    * 获取默认登录信息 非异步
    */
    LatestUserInfo getLatestUserInfoSync();

    /**
     * Host Activities pass their own onActivityResult arguments here unchanged. Flows started with
     * an Activity can see the result of a screen they launched only through this call. The data
     * Intent may be null, as in any Android activity result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 是否可以无UI静默登陆
     */
    boolean isCanAutoLoginNoUI();

    /**
     * 是否已经登陆
     */
    boolean isLogin();

    /**
     * 是否为BSDK登录
     */
    boolean isBsdkAccount();

    /**
     * 是否使用了bsdk_pay
     */
    boolean isBsdkPay();


    /**
     * 判断是否为云机
     * @return true云机 / false非云机
     */
    boolean isCloudRuntime();


    /**
     * Synchronous, with no callback and no GSDKError. Any failure can show only in the returned
     * object itself, so callers inspect what it holds rather than waiting for an error.
     */
    BsdkUserInfoContext fetchBsdkUserInfoContext();

    /**
     * 获取 SDK openId
     * @param context
     */
    String getSdkOpenId(Context context);

    /**
     * 查询通行证账号
     *
     * @param userType
     * @param account

     */
    void isAccountRegistered(int userType, String account, IAccountCallback<RegisterInfo> callback);

    /**
     * 账号密码登录
     *
     * @param activity
     * @param userType
     * @param account
     * @param password

     */
    void accountLoginWithUserType(Activity activity, int userType, String account, String password, IAccountCallback<UserInfoResult> callback);

    /**
     * 账号密码注册
     *
     * @param activity
     * @param userType
     * @param account
     * @param password
     * @param mobile

     */
    void registerAccountWithUserType(Activity activity, int userType, String account, String password, String mobile, IAccountCallback<GSDKError> callback);


    /**
     * 云游戏所使用的登录接口
     *
     * @param activity
     * @param callback
     */
    void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * 关联账号
     *
     * @param activity
     * @param userType
     * @param callback
     */
    void connectAccount(Activity activity, int userType, IAccountCallback<UserInfoResult> callback);

    /**
     * 给该账号绑定手机号
     *
     * @param activity
     * @param mobile
     * @param code

     */
    void phoneBind(Activity activity, String mobile, String code, IAccountCallback<UserInfoResult> callback);

    /**
     * 手机号登录
     *
     * @param activity
     * @param mobile
     * @param code
     */
    void phoneLogin(Activity activity, String mobile, String code, IAccountCallback<UserInfoResult> callback);

    /**
     * 扫码授权登录
     *
     * @param activity
     * @param callback
     */
    void authLoginUsingQRCode(Activity activity, IQRCodeLoginCallback callback);

    /**
     * 获取短信验证码
     *
     * @param activity
     * @param mobile   绑定的手机号
     * @param type     类型
     */
    void getSMSCode(Activity activity, String mobile, int type, ICallback<GSDKError> callback);

    /***
     * bind user
     * @param activity Activity
     */
    @Deprecated
    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    /***
     * 账号绑定
     * @param activity
     * @param callback
     * @param panelCallback
     */
    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback, IPanelCallback panelCallback);

    /**
     * 获取邮箱验证码
     *
     * @param activity
     * @param email    绑定的邮箱号
     * @param type     类型

     */
    void getEmailCode(Activity activity, String email, int type, IAccountCallback<GSDKError> callback);

    /**
     * 绑定邮箱
     *
     * @param activity
     * @param email
     * @param smsCode
     * @param password
     * @param callback
     */
    void bindEmail(Activity activity, String email, String smsCode, String password, IAccountCallback<UserInfoResult> callback);

    /**
     * 解绑邮箱
     *
     * @param activity
     * @param email
     * @param smsCode
     * @param callback
     */
    void unbindEmail(Activity activity, String email, String smsCode, IAccountCallback<UserInfoResult> callback);

    /**
     * 解绑手机号
     *
     * @param activity 当前登录页面 activity
     * @param mobile   手机号
     * @param smsCode  验证码

     */
    void unbindPhone(Activity activity, String mobile, String smsCode, IAccountCallback<UserInfoResult> callback);

    /***
     * unbind user
     * @param activity Activity
     */
    void unBindNoUI(Activity activity, int userType, IAccountCallback<UserInfoResult> callback);

    /***
     * switch account not use ui
     * @param userId userId
     * @param callback callback
     */
    void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback);

    /***
     * login not use ui
     * @param activity Activity
     * @param userType userType
     * @param callback callback
     */
    void loginNoUI(Activity activity, int userType, IAccountCallback<UserInfoResult> callback);

    /***
     * auth bind user not use ui
     * @param activity Activity
     * @param userType userType
     * @param callback callback
     */
    void authBindNoUI(Activity activity, int userType, IAccountCallback<UserInfoResult> callback);

    /***
     * force rebind not use ui
     * @param activity Activity
     * @param bindInfo account bind info
     * @param callback callback
     */
    void forceRebindNoUI(Activity activity, BindInfo bindInfo, IAccountCallback<UserInfoResult> callback);

    /***
     * force rebind not use ui
     * @param activity Activity
     * @param userType account type
     * @param userId account id
     * @param callback callback
     */
    void forceRebindNoUI(Activity activity, int userType, int userId, IAccountCallback<UserInfoResult> callback);


    /**
     * 登录
     *
     * @param activity 当前登录页面 activity
     */
    @Deprecated
    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * 登录
     *
     * @param activity 当前登录页面 activity
     */
    void login(Activity activity, IAccountCallback<UserInfoResult> callback, IPanelCallback panelCallback);

    /**
     * 切换登录
     * @param activity  当前登录页面 activity
     * @param callback  接口回调
     */
    @Deprecated
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);


    /**
     * 切换登录
     * @param activity  当前登录页面 activity
     * @param callback  接口回调
     */
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback, IPanelCallback panelCallback);

    /**
     * 通用接口
     */
    void generalAction(JSONObject action);

    /**
     * 显示年龄门
     * @param activity 当前登录页面 activity
     * @param callback 回调
     */
    void ageGate(Activity activity, IAgeGateCallback callback);

    /**
     * 获取账号历史年龄门状态
     * @param callback 回调
     */
    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    /**
     * 修改年龄门状态
     * @param ifShow
     */
    void modifyAgeGateStatus(boolean ifShow);

    /**
     * 查询年龄门状态
     * @return 状态
     */
    boolean queryAgeGateStatus();

    /**
     * 账号码登录
     * @param activity activity
     * @param code code
     * @param password password
     * @param callback callback
     */
    void accountCodeLogin(@NonNull Activity activity,String code, String password,IAccountCallback<UserInfoResult> callback);


    /**
     * 生成账号信息
     * @param code
     * @param password
     * @param callback
     */
    void createAccountCode(String code, String password, ICallback<AccountCodeResult> callback);

    /**
     * 创建游客
     * @param activity
     * @param callback
     */
    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * 无UI校验激活码
     * @param activationCode
     * @param callback
     */
    void verifyActivationCodeWithoutUI( String activationCode, IAccountCallback<UserInfoResult> callback);

    /**
     * Logs in with a login that quotes an activation code: the channel login of the current account
     * is sent again, marked as quoting the code.
     */
    void loginByQuoteWithActivationCode(String activationCode, IAccountCallback<UserInfoResult> callback);

    /**
     * Guest login that keeps several guests per device apart: logs in with the guest this device
     * last used, or creates one when there is none.
     */
    void multiVisitorLogin(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * 获取接替码
     */
    void createSuccessionCode(String password, IAccountCallback<SuccessionCodeResult> callback);

    /**
     * 接替码接替登录
     * @param activity Activity
     * @param code 接替码
     * @param callback callback
     */
    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo code,
                                     IAccountCallback<UserInfoResult> callback);

    /**
     * 查询接替码
     * @param callback callback
     */
    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    /**
     * 更改接替码弹框
     * @param code String
     * @param callback callback
     */
    void changeSuccessionCode(Activity activity, String code,
                              IAccountCallback<SuccessionCodeResult> callback);

    /**
     * 释放游客账号
     * @param callback callback
     */
    void releaseGuest(ICallback<ReleaseResult> callback);

    /**
     * 使用 token登录
     * @param activity
     * @param userType
     * @param token
     * @param callback
     */
    void loginWithToken(Activity activity,int userType,String token,IAccountCallback<UserInfoResult> callback);

    /**
     * 弱网自动登录
     * @param activity Activity
     */
    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    /**
     * @param isAutoEnabled
     */
    @Deprecated
    void setupFacebookAutoEnabled(boolean isAutoEnabled);

    /**
     * Separate from init and initAfterDidReady, and it takes the Context of the home Activity. It
     * has no default body, so every implementation must provide it, unlike onNewIntent below.
     */
    void initOnHomeActivity(Context context);

    /**
     * The default is a no-op. Implementations override it only if they act on an Intent delivered
     * to an Activity that is already running. The host forwards its own onNewIntent here and
     * passes itself as activity.
     */
    default void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * 修改登录账号，默认空实现
     * @param accountType 账号类型
     * @param account 账号
     */
    default void modifyAccountCode(final String accountType, final @Nullable String account, final IAccountCallback<GSDKError> callback) {
    }
}
