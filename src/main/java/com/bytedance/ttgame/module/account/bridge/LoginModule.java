/*
 * Exposes the account SDK to a bridged front end. Each annotated method is called by its callName,
 * passes its arguments (and usually the current Activity) to Rocket or its IAccountService
 * component, and turns the asynchronous callback into a JSON reply. A reply travels one of two
 * ways: back through the call's own GBridgeContext, or as a named event on this module's tunnel,
 * which the method registers with GBridgeManager before it starts the SDK call. Methods marked
 * sync return their value directly instead. Most success replies carry code 0 and a message, plus
 * a token and a mapped userInfo when the result holds data; most failures are turned into JSON by
 * AccountErrorManager.
 */
package com.bytedance.ttgame.module.account.bridge;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.utils.JsonMapper;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.account.bridge.mapper.GMUserInfoMapper;
import com.bytedance.ttgame.module.account.bridge.model.GMAgeGateResultKt;
import com.bytedance.ttgame.module.account.bridge.utils.AccountErrorManager;
import com.bytedance.ttgame.module.database.api.IFusionUserInfoService;
import com.bytedance.ttgame.module.database.api.IUserInfoService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.IQRCodeLoginCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfoForCloudGame;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.RegisterInfo;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.account.internal.BindInfo;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginModule implements BaseModule {
    /**
     * Reply code used only by querySdkOpenId, when the userId text cannot be parsed into a long or
     * the guarded block throws. It sits next to the fixed -105999 that several callbacks below use
     * for a missing result, and next to whatever codes AccountErrorManager produces.
     */
    private static final int PARAM_ERROR = -1001;

    // 登录注册setting业务
    private static final String LOGIN_RESULT = "requestLoginResult"; // 登录回调
    /**
     * Each of these strings is an event name on the tunnel. A method registers one with
     * GBridgeManager.registerEvent, and its callbacks later send the reply under the same name, so
     * the front end must listen for exactly these spellings. LOGIN_RESULT is shared by login,
     * loginWithToken, cloudGameLogin and switchLogin, so the event name alone does not say which
     * of those calls produced a reply.
     */
    private static final String LOGIN_PANEL_CLOSED_RESULT = "requestLoginPanelClosedResult"; // 登录面板关闭回调
    private static final String LOGOUT_RESULT = "requestLogoutResult"; // 登出回调
    private static final String BIND_RESULT = "requestBindResult"; // 绑定回调
    private static final String MANAGEMENT_PANEL_CLOSED_RESULT = "requestManagementPanelClosedResult"; // 账号管理面板关闭回调
    private static final String SCAN_QRCODE_LOGIN_RESULT = "scanQRCodeLoginResult"; // 扫码登录
    private static final String REAL_NAME_RESULT = "requestRealNameResult"; // 实名回调事件
    private static final String SEND_SMS_CODE_RESULT = "sendSMSCodeInterfaceResult"; // 发送短信验证码
    private static final String AUTH_LOGIN_RESULT = "authLoginInterfaceResult"; // 授权登录
    private static final String AUTH_BIND_RESULT = "authBindInterfaceResult"; // 授权绑定
    private static final String AUTH_CONNECT_RESULT= "authConnectInterfaceResult"; // 绑定
    private static final String PHONE_LOGIN_RESULT = "phoneLoginInterfaceResult"; // 电话登录
    public static final String EMAIL_SEND_CODE_RESULT = "emailSendCodeInterfaceResult"; // 邮箱登录发送验证码
    public static final String LOGIN_ACCOUNT_CODE_RESULT = "accountCodeLoginInterfaceResult"; // 账号密码登录
    public static final String MODIFY_ACCOUNT_PASSWORD_RESULT = "modifyAccountPasswordInterfaceResult"; // 验证密码修改密码
    private static final String CHANGE_SUCCESSION_CODE_INTERFACE_RESULT = "changeSuccessionCodeInterfaceResult"; // 修改传承码
    private static final String SUCCESSION_LOGIN_INTERFACE_RESULT = "successionLoginInterfaceResult"; // 传承码登录
    public static final String MODIFY_PASSWORD_USERTYPE_RESULT = "modifyPasswordInterfaceResult"; // 重置密码
    public static final String REGISTER_ACCOUNT_USERTYPE_RESULT = "registerAccountResult"; // 注册账号
    private static final String ACCOUNT_LOGIN_USERTYPE_RESULT = "loginWithPasswordInterfaceResult"; // id登录
    private static final String AGE_GATE_RESULT = "ageGateResult"; // 年龄门
    public static final String EMAIL_BIND_RESULT = "emailBindNoUIInterfaceResult"; // 邮箱绑定
    public static final String PHONE_BIND_RESULT = "phoneBindNoUIInterfaceResult"; // 手机绑定
    public static final String UNBIND_EMAIL_RESULT = "unBindEmailInterfaceResult"; // 邮箱解绑
    public static final String HANDLE_FORCE_BIND_RESULT = "handleForceBindErrorInterfaceResult"; // 处理异常绑定
    public static final String PHONE_UNBIND_RESULT = "unBindPhoneInterfaceResult"; // 手机解绑


    /**
     * Tunnel identifier fixed at construction. Every registerEvent and sendEvent call in this
     * class passes it, and getBridgeTunnel reports it, so all events go out on the tunnel this
     * module was bound to.
     */
    private String mTunnel;

    /**
     * Source of the foreground Activity. Methods call getCurrentActivity at the moment they run
     * rather than keeping an Activity in a field, so each SDK call receives whichever Activity is
     * current when the front end invokes it.
     */
    private IApplicationProvider mApplication;

    /**
     * Stores only the tunnel name and the application provider; no events are registered here.
     * Each bridged method registers the events it needs when it runs.
     */
    public LoginModule(String tunnel, IApplicationProvider provider) {
        mTunnel = tunnel;
        mApplication = provider;
    }

    /**
     * Reports the tunnel this module was constructed with. It is the same value that every event
     * registration and event send in this class uses.
     */
    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * SDK 提供的登录接口。
     *
     * <p>登录结果通过 requestLoginResult 事件返回，登录面板关闭时发送 requestLoginPanelClosedResult 事件。</p>
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestLogin")
    public void login() {
        SdkLog.i("SdkInteraction", "login");
        // Both events are registered before the SDK call starts. The names are therefore in place
        // when the result callback or the panel-closed runnable sends on them.
        GBridgeManager.registerEvent(mTunnel, LOGIN_RESULT);
        GBridgeManager.registerEvent(mTunnel, LOGIN_PANEL_CLOSED_RESULT);

        // The Activity is read now and handed to the SDK together with the two callbacks. A null
        // from the provider is passed on unchanged, and this method does not check it.
        Activity activity = mApplication.getCurrentActivity();
        Rocket.getInstance().getComponent(IAccountService.class).login(activity, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(UserInfoResult result) {

                // A success reply always starts with code 0 and the message, even when the result
                // is null. token and userInfo are added only when both the result and its data
                // exist, so the front end must treat those two keys as optional.
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "login success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "login success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        // The user's ExtraData is converted by GMUserInfoMapper, serialised with
                        // JsonMapper and stored as the userInfo value. Most user-returning
                        // callbacks below reuse this exact mapping.
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                GBridgeManager.sendEvent(mTunnel, LOGIN_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                // A failure is sent under the same LOGIN_RESULT event as a success. The front end
                // tells them apart only by the code inside the JSON that AccountErrorManager
                // builds from the result.
                GBridgeManager.sendEvent(mTunnel, LOGIN_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        }, () -> {
            // Third argument to login: the panel-closed hook. It sends an empty JSON object, so
            // only the event name carries meaning for the listener.
            JSONObject jsonObject = new JSONObject();
            GBridgeManager.sendEvent(mTunnel, LOGIN_PANEL_CLOSED_RESULT, jsonObject);
        });
    }

    /**
     * 以前端传入的用户 ID 切换账号，userId 无法解析时按 0 处理
     *
     * @param userId
     * @param bridgeContext
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "switchLoginInterface")
    public void switchAccount(@GBridgeParam("userId") String userId, @GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "switchAccount.");
        // The default of 0 stays whenever parsing fails. For example, "42" becomes 42L, while
        // "abc", "" or a null userId each throw NumberFormatException and leave 0, which is still
        // passed to switchAccountNoUI.
        long longUserId = 0;

        try {
            longUserId = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            SdkLog.i("SdkInteraction", "switchAccount. parse userId to long failed.");
        }

        // The reply goes back through this call's bridgeContext rather than an event, so only the
        // front-end call that asked receives it.
        Rocket.getInstance().switchAccountNoUI(longUserId, new ISwitchCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                // Code 0 is set before the result is inspected. A success callback that delivers
                // null still reports success, just without token or userInfo.
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "switch account success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "switchAccount success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "switchAccount success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));
                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null");
                bridgeContext.callBackResult(jsonObject);
            }

            // ISwitchCallback requires onLogout, but it sends nothing here. A logout reported
            // during the switch therefore produces no reply on the bridgeContext.
            @Override
            public void onLogout(@Nullable UserInfoResult result) {

            }
        });
    }

    /**
     * 获取本地历史登录账号列表
     *
     * @param bridgeContext
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "historyUsersInterface")
    public void getHistoryAccount(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getHistoryAccount.");

        // Asks Rocket for the locally remembered accounts and answers on the bridgeContext.
        // Neither an Activity nor an event is involved.
        Rocket.getInstance().getHistoryAccount(new IAccountCallback<List<ExtraData>>() {
            @Override
            public void onSuccess(@Nullable List<ExtraData> extraDataList) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "get history account success");

                // userInfos is left out for a null or empty list, so a device with no remembered
                // accounts gets just code 0 and the message. With three ExtraData entries, three
                // mapped objects are collected in the same order and serialised together under
                // userInfos.
                if (extraDataList != null && !extraDataList.isEmpty()) {
                    // Sized to the input so the entries map one-to-one. Each element is the
                    // GMUserInfoMapper form of the matching ExtraData.
                    List result = new ArrayList<>(extraDataList.size());

                    for (ExtraData data : extraDataList) {
                        result.add(GMUserInfoMapper.transform(data));
                    }

                    BaseModule.add(jsonObject, "userInfos", JsonMapper.toJson(result));
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable List<ExtraData> extraDataList) {
                JSONObject jsonObject = new JSONObject();
                // This failure path ignores its argument and always answers with the fixed code
                // -105999 and a fixed message. Most other failures in this class go through
                // AccountErrorManager instead.
                BaseModule.add(jsonObject, "code", -105999);
                BaseModule.add(jsonObject, "message", "get history account failed.");
                bridgeContext.callBackResult(jsonObject);
            }
        });

    }

    /**
     * Password login for a given userType. userType, account and password go to the SDK unchanged,
     * and the outcome arrives as a loginWithPasswordInterfaceResult event on the tunnel rather
     * than as a direct reply.
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "loginWithPasswordInterface")
    public void accountLoginWithUserType(@GBridgeParam("userType") int userType, @GBridgeParam("account") String account, @GBridgeParam("password") String password) {
        SdkLog.i("SdkInteraction", "loginWithPasswordInterface");
        Activity activity = mApplication.getCurrentActivity();
        // The event is registered before the SDK call, so its name exists by the time either
        // callback sends.
        GBridgeManager.registerEvent(mTunnel, ACCOUNT_LOGIN_USERTYPE_RESULT);
        Rocket.getInstance().accountLoginWithUserType(activity, userType, account, password, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                SdkLog.i("SdkInteraction", "accountLoginWithUserType -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login success");

                // A null result and a result with null data are caught by one check here. Either
                // way the success reply is just code 0 and the message, and neither case is logged
                // separately.
                if (userInfoResult != null && userInfoResult.data != null) {
                    BaseModule.add(jsonObject, "token", userInfoResult.data.getToken());
                    BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(userInfoResult.data.getExtraData())));
                }
                GBridgeManager.sendEvent(mTunnel, ACCOUNT_LOGIN_USERTYPE_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult userInfoResult) {
                SdkLog.i("SdkInteraction", "accountLoginWithUserType -> onFailed, exception:" + userInfoResult);
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(userInfoResult, "UserInfoResult == null");
                // If the conversion yields null, an empty object takes its place, so sendEvent
                // always receives a JSONObject on this path.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GBridgeManager.sendEvent(mTunnel, ACCOUNT_LOGIN_USERTYPE_RESULT, jsonObject);
            }
        });
    }

    /**
     * 访客登录
     *
     * @param bridgeContext
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "guestLoginInterface")
    public void guestLogin(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "guestLogin.");
        Activity activity = mApplication.getCurrentActivity();
        // Guest login on the current Activity. Both outcomes are answered on the bridgeContext.
        Rocket.getInstance().guestLogin(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "guest login success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "guest login no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "guest login no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));
                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // A failure may still include userInfo. When the failed result carries data, its
                // mapped ExtraData is added next to the error fields before the reply is sent.
                if (result != null && result.data != null) {
                    BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                }
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }


    /**
     * SDK 提供的登出接口。
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestLogout")
    public void logout(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "logout");
        Activity activity = mApplication.getCurrentActivity();
        // Logout answers on the bridgeContext, not through a tunnel event.
        Rocket.getInstance().logout(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                // Success ignores the result entirely and returns a fixed code 0 and message. No
                // token or userInfo is sent after logout.
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "logout success");

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                // The failure JSON from AccountErrorManager is returned with no extra fields.
                bridgeContext.callBackResult(AccountErrorManager
                        .convertFailInfoToJson(result, "result = null"));
            }
        });
    }

    /**
     * 取消注销
     *
     * @param bridgeContext 回调参数
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "cancelLogoffInterface")
    public void cancelLogoff(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "cancelLogoffInterface");
        // The reply object is created before the SDK call. Only the success branch writes into it;
        // failures send a freshly converted object instead.
        JSONObject jsonObject = new JSONObject();
        Rocket.getInstance().getComponent(IAccountService.class).cancelLogoff(new IAccountCallback<GSDKError>() {
            @Override
            public void onSuccess(GSDKError gsdkError) {
                // Success needs two things: the SDK must call onSuccess, and the GSDKError it
                // supplies must be non-null with code 0. A null error, or a non-null error whose
                // code is for example 3, is converted and returned exactly as onFailed would do
                // it.
                if (gsdkError != null && gsdkError.getCode() == 0) {
                    SdkLog.i("SdkInteraction", "cancelLogoffInterface success");
                    BaseModule.add(jsonObject, "code", 0);
                    BaseModule.add(jsonObject, "message", "success");
                    bridgeContext.callBackResult(jsonObject);
                } else {
                    SdkLog.i("SdkInteraction", "cancelLogoffInterface fail");
                    bridgeContext.callBackResult(AccountErrorManager.convertGSDKErrorToJson(gsdkError, ""));
                }
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "cancelLogoffInterface onFailed");
                bridgeContext.callBackResult(AccountErrorManager.convertGSDKErrorToJson(gsdkError, ""));
            }
        });
    }

    /**
     * Starts an auth bind of the given type on the current Activity. The type integer is passed
     * unchanged, and the outcome goes out as an authBindInterfaceResult event with the usual token
     * and userInfo on success.
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "authBindInterface")
    public void authBindNoUI(@GBridgeParam("type") int type) {
        SdkLog.i("SdkInteraction", "authBindNoUI.");
        GBridgeManager.registerEvent(mTunnel, AUTH_BIND_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        Rocket.getInstance().authBindNoUI(activity, type, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "auth bind success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "auth bind no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "auth bind no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, AUTH_BIND_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null");
                // As in guestLogin, a failure that still carries data adds the mapped userInfo to
                // the error JSON before the event is sent.
                if (result != null && result.data != null) {
                    BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                }
                GBridgeManager.sendEvent(mTunnel, AUTH_BIND_RESULT, jsonObject);
            }
        });
    }


    /**
     * Starts an auth login of the given type on the current Activity and reports through the
     * authLoginInterfaceResult event. The reply has the same shape as login, and a null conversion
     * on failure is replaced by an empty object.
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "authLoginInterface")
    public void authLogin(@GBridgeParam("type") int type) {
        SdkLog.i("SdkInteraction", "authLogin.");

        Activity activity = mApplication.getCurrentActivity();
        // The Activity is read before the event is registered. That order has no effect, because
        // registration only needs to come before the SDK call below.
        GBridgeManager.registerEvent(mTunnel, AUTH_LOGIN_RESULT);
        Rocket.getInstance().authLogin(activity, type, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(@Nullable UserInfoResult result) {

                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "auth login success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "auth login no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "auth login no ui success, code:" + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, AUTH_LOGIN_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GBridgeManager.sendEvent(mTunnel, AUTH_LOGIN_RESULT, jsonObject);
            }
        });
    }


    /**
     * 自动登录方法（无界面）。
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "autoLoginInterface")
    public void autoLogin(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "autoLogin.");
        // Calls autoLoginNoUI without any Activity and answers on the bridgeContext. The sync
        // method canAutoLoginInterface exposes the related isCanAutoLoginNoUI check separately.
        Rocket.getInstance().autoLoginNoUI(new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "auto login success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "auto login success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "auto login success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                bridgeContext.callBackResult(AccountErrorManager
                        .convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }


    /**
     * 弱网环境下的自动登录接口，成功时额外返回 sdkOpenId
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "autoLoginWithPoorNetworkInterface")
    public void autoLoginWithPoorNetworkInterface(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "autoLoginWithPoorNetwork.");
        Activity activity = mApplication.getCurrentActivity();
        // The result type here is PeerNetworkUserInfoResult, which carries sdkOpenId in addition
        // to data. The reply keys match autoLogin, plus sdkOpenId.
        Rocket.getInstance().autoLoginWithPoorNetwork(activity, new IAccountCallback<PeerNetworkUserInfoResult>() {

            @Override
            public void onSuccess(@Nullable PeerNetworkUserInfoResult userInfoResult) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "auto login with peer network success");
                if (userInfoResult == null) {
                    SdkLog.i("SdkInteraction", "auto login success with peer network, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "auto login success with peer network," + AccountErrorManager.gsdkErrorToStr(userInfoResult.gsdkError));

                    // sdkOpenId is added only inside the data check. A result with an id but null
                    // data therefore sends none of token, sdkOpenId or userInfo.
                    if (userInfoResult.data != null) {
                        BaseModule.add(jsonObject, "token", userInfoResult.data.getToken());
                        BaseModule.add(jsonObject, "sdkOpenId", userInfoResult.sdkOpenId);
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(userInfoResult.data.getExtraData())));
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable PeerNetworkUserInfoResult userInfoResult) {
                bridgeContext.callBackResult(AccountErrorManager
                        .convertFailInfoToJson(userInfoResult, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 查询是否可以自动登录（前端接口）
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "canAutoLoginInterface", sync = true)
    public boolean isCanAutoLogin() {
        // Synchronous call: the boolean goes straight back to the front end, with no JSON wrapper
        // and no event.
        SdkLog.i("SdkInteraction", "isCanAutoLogin.");
        return Rocket.getInstance().isCanAutoLoginNoUI();
    }

    /**
     * 获取最近一次的登录结果
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getLoginResult")
    public void getLoginResult(@GBridgeParam final GBridgeContext bridgeContext) {
        Activity activity = mApplication.getCurrentActivity();
        // ILoginInfoCallback has a single onResult method, so a null LatestUserInfo is the only
        // failure signal. That case becomes code -105999 with the message fail.
        Rocket.getInstance().getLatestUserInfo(activity, new ILoginInfoCallback() {

            @Override
            public void onResult(LatestUserInfo latestUserInfo) {
                JSONObject jsonObject = new JSONObject();
                if (latestUserInfo != null) {
                    BaseModule.add(jsonObject, "code", 0);
                    BaseModule.add(jsonObject, "message", "success");
                    BaseModule.add(jsonObject, "token", latestUserInfo.token);
                    BaseModule.add(jsonObject, "sdkOpenId", latestUserInfo.sdkOpenId);
                    // Here userInfo comes from gameUserInfo on the LatestUserInfo rather than from
                    // ExtraData inside result data. It still passes through the same mapper and
                    // serialiser.
                    BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(latestUserInfo.gameUserInfo)));
                } else {
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "fail");
                }

                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * Synchronous counterpart of getLoginResult. It reads the latest user directly and returns the
     * JSON as the call's value. The object never holds code or message keys. When no user is
     * available the returned object is empty, so callers can only recognise that case by the
     * missing token.
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getLoginResultSync", sync = true)
    public JSONObject getLoginResultSync(@GBridgeParam final GBridgeContext bridgeContext) {
        LatestUserInfo userInfo = Rocket.getInstance().getLatestUserInfoSync();
        SdkLog.i("SdkInteraction", "getLoginResultSync result:" + userInfo);

        JSONObject jsonObject = new JSONObject();
        if (userInfo != null) {
            BaseModule.add(jsonObject, "token", userInfo.token);
            BaseModule.add(jsonObject, "sdkOpenId", userInfo.sdkOpenId);
            BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(userInfo.gameUserInfo)));
        }
        return jsonObject;
    }

    /**
     * 绑定玩家账号到当前登录用户。
     *
     * <p>绑定结果通过 requestBindResult 事件返回，管理面板关闭时发送 requestManagementPanelClosedResult 事件。</p>
     */
    @SuppressWarnings({"unused", "SameReturnValue"})
    @GBridgeMethod(callName = "requestBind", sync = true)
    public int bindUser() {
        SdkLog.i("SdkInteraction", "bindUser.");
        // Two events are registered before the SDK call: one for the bind result and one for the
        // management panel closing.
        GBridgeManager.registerEvent(mTunnel, BIND_RESULT);
        GBridgeManager.registerEvent(mTunnel, MANAGEMENT_PANEL_CLOSED_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        // The SDK returns an int immediately, and this sync method passes it straight back to the
        // front end. The actual bind outcome arrives later as a requestBindResult event, so the
        // returned int and the event are two separate answers.
        int ret = Rocket.getInstance().getComponent(IAccountService.class).bindUser(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "bind user success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "bind user success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "bind user success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));

                        if (result.data.getExtraData() != null) {
                            // bindType and bindStatus are added only when bindType is non-zero.
                            // With bindType 0, neither field is sent even if bindStatus holds a
                            // value; with bindType 2, both values are copied as read.
                            if (result.data.getExtraData().getBindType() != 0) {
                                BaseModule.add(jsonObject, "bindType", result.data.getExtraData().getBindType());
                                BaseModule.add(jsonObject, "bindStatus", result.data.getExtraData().getBindStatus());
                            }
                        }
                    }
                }

                GBridgeManager.sendEvent(mTunnel, BIND_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                GBridgeManager.sendEvent(mTunnel, BIND_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        }, () -> {
            // The same kind of panel-closed hook as in login, except that it reports on the
            // management-panel event. It sends an empty object.
            JSONObject jsonObject = new JSONObject();
            GBridgeManager.sendEvent(mTunnel, MANAGEMENT_PANEL_CLOSED_RESULT, jsonObject);
        });

        return ret;
    }


    /**
     * 当前登录用户是否是 bytedance 用户。
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestIsBsdkAccount", sync = true)
    public boolean isBsdkAccount() {
        SdkLog.i("SdkInteraction", "isBsdkAccount");

        // Returns the account service's boolean directly as the sync result; no JSON is built.
        return Rocket.getInstance().getComponent(IAccountService.class).isBsdkAccount();
    }


    /**
     * 查询当前是否处于登录状态。
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestLoginState", sync = true)
    public boolean isLogin() {
        SdkLog.i("SdkInteraction", "isLogin");

        // Synchronous pass-through of Rocket's login state, read at the moment of the call.
        return Rocket.getInstance().isLogin();
    }

    /**
     * 以 token 登录gsdk
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestLoginWithToken")
    public void loginWithToken(@GBridgeParam("userType") int userType, @GBridgeParam("token") String sessionId) {
        SdkLog.i("SdkInteraction", "loginWithToken");
        // Only LOGIN_RESULT is registered. This SDK call takes no panel-closed hook, so no panel
        // event can be produced.
        GBridgeManager.registerEvent(mTunnel, LOGIN_RESULT);
        Activity activity = mApplication.getCurrentActivity();

        // The front end's token parameter arrives here as sessionId and is passed with userType as
        // given. Replies share LOGIN_RESULT with login, switchLogin and cloudGameLogin.
        Rocket.getInstance().getComponent(IAccountService.class).loginWithToken(activity, userType, sessionId, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "login success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "login success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));
                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, LOGIN_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                SdkLog.i("SdkInteraction", "login failed, UserInfoResult = " + result);
                GBridgeManager.sendEvent(mTunnel, LOGIN_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 扫码登录授权
     *
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestScanQRCodeLogin")
    public void sanQRCodeLogin() {
        SdkLog.i("SdkInteraction", "requestScanQRCodeLogin.");
        GBridgeManager.registerEvent(mTunnel, SCAN_QRCODE_LOGIN_RESULT);
        // One JSON object is built per call and reused by authorizeSuccess. The failure path does
        // not touch it and sends a freshly converted object instead.
        final JSONObject jsonObject = new JSONObject();
        Activity activity = mApplication.getCurrentActivity();

        Rocket.getInstance().getComponent(IAccountService.class).authLoginUsingQRCode(activity, new IQRCodeLoginCallback() {
            @Override
            public void authorizeSuccess(int status) {
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "success");
                // status is the int the SDK reports with the authorization, forwarded unchanged.
                // code stays 0 whatever the status value is.
                BaseModule.add(jsonObject, "status", status);
                GBridgeManager.sendEvent(mTunnel, SCAN_QRCODE_LOGIN_RESULT, jsonObject);
            }

            @Override
            public void authorizeFailed(GSDKError gsdkError) {
                GBridgeManager.sendEvent(mTunnel, SCAN_QRCODE_LOGIN_RESULT, AccountErrorManager.convertGSDKErrorToJson(gsdkError, ""));
            }
        });
    }

    /**
     * 账号信息统一查询接口
     *
     * @param bridgeContext
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getDetailedLoginRecordInterface")
    public void getAccountInfo(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getDetailedLoginRecordInterface");
        Rocket.getInstance().getAccountInfo(new IAccountCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                SdkLog.i("SdkInteraction", "getAccountInfoInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                // Success requires both the AccountInfo and its gsdkError. code and message are
                // then copied from that error, so a success callback can still carry a non-zero
                // code. If either is missing, the reply falls back to -105999 with the message
                // fail and includes no account fields.
                if (accountInfo != null && accountInfo.gsdkError != null) {
                    BaseModule.add(jsonObject, "code", accountInfo.gsdkError.getCode());
                    BaseModule.add(jsonObject, "message", accountInfo.gsdkError.getMessage());
                    BaseModule.add(jsonObject, "account", accountInfo.account);
                    BaseModule.add(jsonObject, "mobile", accountInfo.mobile);
                    BaseModule.add(jsonObject, "email", accountInfo.email);
                    BaseModule.add(jsonObject, "hasPassword", accountInfo.hasPassword);
                } else {
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "fail");
                }
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(AccountInfo accountInfo) {
                SdkLog.i("SdkInteraction", "getAccountInfoInterface -> onFailed, exception:" + accountInfo);
                // The gsdkError is taken from the AccountInfo when one is present; otherwise null
                // is converted, with fail as the accompanying text.
                JSONObject jsonObject = AccountErrorManager.convertGSDKErrorToJson(accountInfo != null ? accountInfo.gsdkError : null, "fail");
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 防沉迷年龄门查询接口
     *
     * @param bridgeContext 回调参数
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "judgeAgeGateInterface")
    public void judgeAgeGate(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "judgeAgeGate");

        Rocket.getInstance().judgeAgeGate(new IAccountCallback<AgeGateResult>() {
            @Override
            public void onSuccess(@Nullable AgeGateResult result) {
                // A non-null result is transformed by GMAgeGateResultKt and serialised as the
                // whole reply. Its keys therefore come from that transform rather than from the
                // code and message pattern used elsewhere in this class.
                if (result != null) {
                    JSONObject jsonObject = JsonMapper.toJson(GMAgeGateResultKt.transformAgeGateResult(result));
                    bridgeContext.callBackResult(jsonObject);
                } else {
                    SdkLog.i("SdkInteraction", "judge age gate success, AgeGateResult == null");
                }
            }

            @Override
            public void onFailed(@Nullable AgeGateResult result) {
                JSONObject jsonObject;

                // On failure, a non-null result is serialised exactly as on success, so the error
                // is read from the transformed fields. Only a null result gets the hand-built
                // -105999 reply.
                if (result != null) {
                    jsonObject = JsonMapper.toJson(GMAgeGateResultKt.transformAgeGateResult(result));
                } else {
                    jsonObject = new JSONObject();
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "AgeGateResult == null");
                }
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * @param bridgeContext
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "lastLoginInterface")
    public void lastAccountLogin(@GBridgeParam GBridgeContext bridgeContext) {

        SdkLog.i("SdkInteraction", "lastAccountLogin.");
        // Calls Rocket.lastAccountLogin without an Activity and answers on the context with the
        // usual token and userInfo reply. The log lines reuse the auto login wording, but the
        // message sent is last login success.
        Rocket.getInstance().lastAccountLogin(new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "last login success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "auto login success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "auto login success:" + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                bridgeContext.callBackResult(AccountErrorManager
                        .convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 检测 cookie 总开关状态
     *
     * @param bridgeContext
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "queryCookieSwitchStatusInterface")
    public void queryCookieSwitchStatus(@GBridgeParam GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "queryCookieSwitchStatus");
        Rocket.getInstance().queryCookieSwitchStatus(new ICallback<CookieResult>() {
            @Override
            public void onSuccess(CookieResult cookieResult) {
                SdkLog.i("SdkInteraction", "queryCookieSwitchStatus -> onSuccess, result:" + cookieResult);
                JSONObject jsonObject = new JSONObject();
                // Success needs a non-null result and gsdkError; then code, message and status are
                // copied from them. Otherwise the reply is -105999, fail and status false, so the
                // status key is present in both branches.
                if (cookieResult != null && cookieResult.gsdkError != null) {
                    BaseModule.add(jsonObject, "code", cookieResult.gsdkError.getCode());
                    BaseModule.add(jsonObject, "message", cookieResult.gsdkError.getMessage());
                    BaseModule.add(jsonObject, "status", cookieResult.status);
                } else {
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "fail");
                    BaseModule.add(jsonObject, "status", false);
                }
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(CookieResult cookieResult) {
                SdkLog.i("SdkInteraction", "queryCookieSwitchStatus -> onFailed, exception:" + cookieResult);
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(cookieResult, "fail");
                // status false is added after the conversion, so failure replies also carry the
                // key that success replies have.
                BaseModule.add(jsonObject, "status", false);
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 修改 cookie 开关状态
     *
     * @param bridgeContext
     * @param status
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "modifyCookieSwitchStatusInterface")
    public void modifyCookieSwitchStatus(@GBridgeParam GBridgeContext bridgeContext, @GBridgeParam("status") boolean status) {
        SdkLog.i("SdkInteraction", "modifyCookieSwitchStatus, status: " + status);
        // The requested boolean goes to the SDK unchanged. The replies carry code and message only
        // and do not echo the new status back.
        Rocket.getInstance().modifyCookieSwitchStatus(status, new ICallback<CookieResult>() {
            @Override
            public void onSuccess(CookieResult cookieResult) {
                SdkLog.i("SdkInteraction", "modifyCookieSwitchStatus -> onSuccess, result:" + cookieResult);
                JSONObject jsonObject = new JSONObject();
                // Same rule as the query: code and message are copied only when both the result
                // and its gsdkError are present; otherwise the fixed -105999 and fail pair is
                // used.
                if (cookieResult != null && cookieResult.gsdkError != null) {
                    BaseModule.add(jsonObject, "code", cookieResult.gsdkError.getCode());
                    BaseModule.add(jsonObject, "message", cookieResult.gsdkError.getMessage());
                } else {
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "fail");
                }
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(CookieResult cookieResult) {
                SdkLog.i("SdkInteraction", "modifyCookieSwitchStatus -> onFailed, exception:" + cookieResult);
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(cookieResult, "fail");
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 发送手机验证码
     *
     * @param phoneNumber
     * @param smsCodeType
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getSMSCodeInterface")
    public void getSMSCode(@GBridgeParam("mobile") String phoneNumber,
                           @GBridgeParam("smsCodeType") int smsCodeType) {
        SdkLog.i("SdkInteraction", "getSMSCodeInterface");
        Activity activity = mApplication.getCurrentActivity();
        // The SMS event is registered before the request, and smsCodeType is forwarded unchanged.
        GBridgeManager.registerEvent(mTunnel, SEND_SMS_CODE_RESULT);
        Rocket.getInstance().getSMSCode(activity, phoneNumber, smsCodeType, new ICallback<GSDKError>() {
            @Override
            public void onSuccess(GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "getSMSCodeInterface -> onSuccess");
                JSONObject success = new JSONObject();
                BaseModule.add(success, "code", 0);
                BaseModule.add(success, "message", "sendSMSCode success");
                GBridgeManager.sendEvent(mTunnel, SEND_SMS_CODE_RESULT, success);
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "getSMSCodeInterface -> onFailed");
                JSONObject jsonObject = AccountErrorManager.convertGSDKErrorToJson(gsdkError, "fail");
                // A null conversion is replaced by an empty object, so the event always carries a
                // JSONObject.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GBridgeManager.sendEvent(mTunnel, SEND_SMS_CODE_RESULT, jsonObject);
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param phoneNumber
     * @param code
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "phoneLoginInterface")
    public void phoneLogin(@GBridgeParam("mobile") String phoneNumber, @GBridgeParam("code") String code) {
        SdkLog.i("SdkInteraction", "phoneLoginInterface");
        Activity activity = mApplication.getCurrentActivity();
        // Replies go out as phoneLoginInterfaceResult events. Their shape matches
        // accountLoginWithUserType, including the single null check on success and the
        // empty-object fallback on failure.
        GBridgeManager.registerEvent(mTunnel, PHONE_LOGIN_RESULT);
        Rocket.getInstance().phoneLogin(activity, phoneNumber, code, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                SdkLog.i("SdkInteraction", "phoneLoginInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login success");
                if (userInfoResult != null && userInfoResult.data != null) {
                    BaseModule.add(jsonObject, "token", userInfoResult.data.getToken());
                    BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(userInfoResult.data.getExtraData())));
                }
                GBridgeManager.sendEvent(mTunnel, PHONE_LOGIN_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult userInfoResult) {
                SdkLog.i("SdkInteraction", "phoneLoginInterface -> onFailed, exception:" + userInfoResult);
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(userInfoResult, "UserInfoResult == null");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GBridgeManager.sendEvent(mTunnel, PHONE_LOGIN_RESULT, jsonObject);
            }
        });
    }

    /**
     * 账号登录，无ui
     *
     * @param bridgeContext
     * @param account
     * @param password
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "accountCodeLoginInterface")
    public void loginAccountCode(@GBridgeParam final GBridgeContext bridgeContext, @GBridgeParam("accountCode") String account, @GBridgeParam("accountPassword") String password) {
        SdkLog.i("SdkInteraction", "accountCodeLoginInterface");
        // The event is registered before the SDK call, and both outcomes travel as events under
        // this name rather than on the received bridgeContext.
        GBridgeManager.registerEvent(mTunnel, LOGIN_ACCOUNT_CODE_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        Rocket.getInstance().accountCodeLogin(activity, account, password, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                SdkLog.i("SdkInteraction", "accountCodeLoginInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login success");

                if (userInfoResult != null && userInfoResult.data != null) {
                    BaseModule.add(jsonObject, "token", userInfoResult.data.getToken());
                    BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(userInfoResult.data.getExtraData())));
                }

                GBridgeManager.sendEvent(mTunnel, LOGIN_ACCOUNT_CODE_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult userInfoResult) {
                SdkLog.i("SdkInteraction", "accountCodeLoginInterface -> onFailed, exception:" + userInfoResult);
                // An empty string is passed as the conversion text here, whereas most login
                // failures in this class pass UserInfoResult == null.
                GBridgeManager.sendEvent(mTunnel, LOGIN_ACCOUNT_CODE_RESULT, AccountErrorManager.convertFailInfoToJson(userInfoResult, ""));
            }
        });
    }

    /**
     * 更改账号密码
     *
     * @param bridgeContext
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "modifyAccountInterface")
    public void modifyAccount(@GBridgeParam final GBridgeContext bridgeContext, @GBridgeParam("account") String account, @GBridgeParam("password") String password) {
        SdkLog.i("SdkInteraction", "modifyAccountInterface.");
        // Goes through the IAccountService component. Success ignores the GSDKError and returns
        // code 0, while failure converts that error with the text fail.
        Rocket.getInstance().getComponent(IAccountService.class).modifyAccountCode(account, password, new IAccountCallback<GSDKError>() {
            @Override
            public void onSuccess(GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "modifyAccountInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "success");
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "modifyAccountInterface -> onFailed");
                JSONObject jsonObject = AccountErrorManager.convertGSDKErrorToJson(gsdkError, "fail");
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 原密码修改账号密码
     *
     * @param oldAccountPassword
     * @param newAccountPassword
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "modifyAccountPasswordInterface")
    public void modifyAccountPassword(@GBridgeParam final GBridgeContext bridgeContext, @GBridgeParam("oldAccountPassword") String oldAccountPassword,
                                      @GBridgeParam("newAccountPassword") String newAccountPassword) {
        SdkLog.i("SdkInteraction", "modifyAccountPasswordInterface");
        // The event is registered before the SDK call. The reply has the same shape as
        // createAccountCode's, but it is sent as an event instead of on the context.
        GBridgeManager.registerEvent(mTunnel, MODIFY_ACCOUNT_PASSWORD_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        Rocket.getInstance().modifyAccountPassword(activity, oldAccountPassword, newAccountPassword, new ICallback<AccountCodeResult>() {
            @Override
            public void onSuccess(AccountCodeResult accountCodeResult) {
                SdkLog.i("SdkInteraction", "modifyAccountPasswordInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                // code and message are taken from the result's gsdkError, so a success callback
                // can report a non-zero code. accountCode is added next to whatever that error
                // says.
                if (accountCodeResult != null && accountCodeResult.gsdkError != null) {
                    BaseModule.add(jsonObject, "code", accountCodeResult.gsdkError.getCode());
                    BaseModule.add(jsonObject, "message", accountCodeResult.gsdkError.getMessage());
                    BaseModule.add(jsonObject, "accountCode", accountCodeResult.accountCode);
                } else {
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "fail");
                }

                GBridgeManager.sendEvent(mTunnel, MODIFY_ACCOUNT_PASSWORD_RESULT, jsonObject);
            }

            @Override
            public void onFailed(AccountCodeResult accountCodeResult) {
                SdkLog.i("SdkInteraction", "modifyAccountPasswordInterface -> onFailed, exception:" + accountCodeResult);
                GBridgeManager.sendEvent(mTunnel, MODIFY_ACCOUNT_PASSWORD_RESULT,
                        AccountErrorManager.convertFailInfoToJson(accountCodeResult, "fail"));
            }
        });
    }

    /**
     * 创建登录账号信息
     *
     * @param account
     * @param password
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "createAccountCodeInterface")
    public void createAccountCode(@GBridgeParam final GBridgeContext bridgeContext, @GBridgeParam("accountCode") String account,
                                  @GBridgeParam("accountPassword") String password) {
        SdkLog.i("SdkInteraction", "createAccountCodeInterface");
        // No Activity is passed, and the reply goes back on the bridgeContext.
        Rocket.getInstance().createAccountCode(account, password, new ICallback<AccountCodeResult>() {
            @Override
            public void onSuccess(AccountCodeResult accountCodeResult) {
                SdkLog.i("SdkInteraction", "createAccountCodeInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                // Both the result and its gsdkError must be non-null for code, message and
                // accountCode to be copied. Otherwise the fixed -105999 and fail pair is returned
                // without accountCode.
                if (accountCodeResult != null && accountCodeResult.gsdkError != null) {
                    BaseModule.add(jsonObject, "code", accountCodeResult.gsdkError.getCode());
                    BaseModule.add(jsonObject, "message", accountCodeResult.gsdkError.getMessage());
                    BaseModule.add(jsonObject, "accountCode", accountCodeResult.accountCode);
                } else {
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "fail");
                }
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(AccountCodeResult accountCodeResult) {
                SdkLog.i("SdkInteraction", "createAccountCodeInterface -> onFailed, exception:" + accountCodeResult);
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(accountCodeResult, "fail");
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 查询账号是否已注册
     *
     * @param bridgeContext 回调参数
     * @param userType
     * @param account
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "isAccountRegisteredInterface")
    public void isAccountRegistered(@GBridgeParam final GBridgeContext bridgeContext, @GBridgeParam("userType") int userType,
                                    @GBridgeParam("account") String account) {
        SdkLog.i("SdkInteraction", "isAccountRegisteredInterface.");
        // userType and account go to the SDK as given. Success always reports code 0 together with
        // the isRegistered flag read from the result.
        Rocket.getInstance().isAccountRegistered(userType, account, new IAccountCallback<RegisterInfo>() {
            @Override
            public void onSuccess(RegisterInfo registerInfo) {
                SdkLog.i("SdkInteraction", "isAccountRegisteredInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "success");
                BaseModule.add(jsonObject, "isRegistered", registerInfo.isRegistered);
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(RegisterInfo registerInfo) {
                SdkLog.i("SdkInteraction", "isAccountRegisteredInterface -> onFailed");
                // Failure takes gsdkError only when a RegisterInfo exists; otherwise a null error
                // is converted with the text fail.
                JSONObject jsonObject = AccountErrorManager.convertGSDKErrorToJson(registerInfo != null ? registerInfo.gsdkError : null, "fail");
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 访客多账号登录
     *
     * @param bridgeContext 回调参数
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "multiGuestLoginInterface")
    public void multiVisitorLogin(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "multiVisitorLogin.");
        Activity activity = mApplication.getCurrentActivity();
        // Calls multiVisitorLogin on the current Activity. The success reply matches guestLogin's,
        // but a failure sends only the converted error and never adds userInfo.
        Rocket.getInstance().multiVisitorLogin(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "create visitor success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "create visitor no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "create visitor no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null");
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param userType
     * @param account
     * @param codeOrPassword
     * @param password
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "modifyPasswordInterface")
    public void modifyPasswordWithUserType(@GBridgeParam("userType") int userType, @GBridgeParam("account") String account,
                                           @GBridgeParam("code") String codeOrPassword, @GBridgeParam("password") String password) {
        SdkLog.i("SdkInteraction", "modifyPasswordWithUserType.");
        // The event is registered first. The front end's code value is forwarded as
        // codeOrPassword, together with userType, account and the new password, in that order.
        GBridgeManager.registerEvent(mTunnel, MODIFY_PASSWORD_USERTYPE_RESULT);
        Rocket.getInstance().modifyPasswordWithUserType(userType, account, codeOrPassword, password, new IAccountCallback<GSDKError>() {
            @Override
            public void onSuccess(@Nullable GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "modifyPasswordWithUserType -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "success");
                GBridgeManager.sendEvent(mTunnel, MODIFY_PASSWORD_USERTYPE_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "modifyPasswordWithUserType -> onFailed");
                JSONObject jsonObject = AccountErrorManager.convertGSDKErrorToJson(gsdkError, "fail");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GBridgeManager.sendEvent(mTunnel, MODIFY_PASSWORD_USERTYPE_RESULT, jsonObject);
            }
        });
    }

    /**
     * 注册账号
     *
     * @param userType
     * @param account
     * @param codeOrAccount
     * @param password
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "registerAccountInterface")
    public void registerAccountWithUserType(@GBridgeParam("userType") int userType, @GBridgeParam("account") String account,
                                            @GBridgeParam("code") String codeOrAccount, @GBridgeParam("password") String password) {
        SdkLog.i("SdkInteraction", "registerAccountWithUserType.");
        // Same structure as modifyPasswordWithUserType, except that it passes the current Activity
        // and reports on registerAccountResult. The front end's code value is forwarded as
        // codeOrAccount.
        GBridgeManager.registerEvent(mTunnel, REGISTER_ACCOUNT_USERTYPE_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        Rocket.getInstance().registerAccountWithUserType(activity, userType, account, codeOrAccount, password, new IAccountCallback<GSDKError>() {
            @Override
            public void onSuccess(@Nullable GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "registerAccountWithUserType -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "success");
                GBridgeManager.sendEvent(mTunnel, REGISTER_ACCOUNT_USERTYPE_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "registerAccountWithUserType -> onFailed");
                JSONObject jsonObject = AccountErrorManager.convertGSDKErrorToJson(gsdkError, "fail");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GBridgeManager.sendEvent(mTunnel, REGISTER_ACCOUNT_USERTYPE_RESULT, jsonObject);
            }
        });
    }

    /**
     * 传承码登录
     *
     * @param successionId
     * @param successionCode
     * @param bridgeContext
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "successionLoginInterface")
    public void SuccessionCodeLogin(@GBridgeParam("successionId") String successionId, @GBridgeParam("successionCode") String successionCode,
                                    @GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "SuccessionCodeLogin.");
        Activity activity = mApplication.getCurrentActivity();
        // The event is registered before the SDK call, so replies arrive as
        // successionLoginInterfaceResult events rather than on the received context.
        GBridgeManager.registerEvent(mTunnel, SUCCESSION_LOGIN_INTERFACE_RESULT);
        // Both front-end strings are wrapped, as given, into one SuccessionCodeInfo, which is the
        // single credential argument the SDK call takes.
        SuccessionCodeInfo codeInfo = new SuccessionCodeInfo(successionId, successionCode);
        Rocket.getInstance().loginNoUIWithSuccessionCode(activity, codeInfo, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {

                JSONObject jsonObject = new JSONObject();

                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login with successionCode success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "login with successionCode no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "login with successionCode no ui success:" + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, SUCCESSION_LOGIN_INTERFACE_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                GBridgeManager.sendEvent(mTunnel, SUCCESSION_LOGIN_INTERFACE_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 使用激活码登录
     *
     * @param accountCode
     * @param bridgeContext
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "loginByQuoteWithActivationCode")
    public void loginByQuoteWithActivationCode(@GBridgeParam("activationCode") String accountCode, @GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "loginByQuoteWithActivationCode.");
        // Forwards the activationCode parameter, held here in accountCode, to Rocket without an
        // Activity, and replies on the context. The message and log text are the same as the
        // succession-code login's, so only the call itself identifies this flow.
        Rocket.getInstance().loginByQuoteWithActivationCode(accountCode, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login with successionCode success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "login with successionCode no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "login with successionCode no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                bridgeContext.callBackResult(AccountErrorManager
                        .convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 校验激活码并登录，无ui
     *
     * @param bridgeContext
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "loginWithActivationCode")
    public void loginWithActivationCode(@GBridgeParam("activationCode") String accountCode, @GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "loginWithActivationCode.");
        // Calls verifyActivationCodeWithoutUI with the code and answers on the context. The reply
        // is identical in shape and text to loginByQuoteWithActivationCode's.
        Rocket.getInstance().verifyActivationCodeWithoutUI(accountCode, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login with successionCode success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "login with successionCode no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "login with successionCode no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                bridgeContext.callBackResult(AccountErrorManager
                        .convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 删除本地已登录用户
     * 通过用户uId删除本地登录态，userId 无法解析时按 0 处理
     *
     * @param userId
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "deleteUserInterface", sync = true)
    public boolean deleteHistoryAccount(@GBridgeParam("userId") String userId) {
        SdkLog.i("SdkInteraction", "deleteHistoryAccount.");

        // Parsing works as in switchAccount: a non-numeric, empty or null userId leaves 0, and 0
        // is still passed to the delete call.
        long longUserId = 0;

        try {
            longUserId = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            SdkLog.i("SdkInteraction", "deleteHistoryAccount. parse userId to long failed.");
        }

        // Both callbacks only write verbose log lines; nothing from them reaches the front end.
        Rocket.getInstance().deleteHistoryAccount(longUserId, new IAccountCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                SdkLog.v("SdkInteraction", "deleteHistoryAccount succcess, result: %s.", aBoolean);
            }

            @Override
            public void onFailed(@Nullable Boolean aBoolean) {
                SdkLog.v("SdkInteraction", "deleteHistoryAccount failed, exception: %s.", aBoolean);
            }
        });

        // The sync result is always true, whatever the callbacks report, so it confirms only that
        // the delete request was issued.
        return true;
    }

    /**
     * 云游戏登录
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestCloudGameLogin")
    public void cloudGameLogin() {
        SdkLog.i("SdkInteraction", "cloudGameLogin");
        // Only LOGIN_RESULT is registered and no panel-closed hook is passed. Replies share that
        // event with login, loginWithToken and switchLogin.
        GBridgeManager.registerEvent(mTunnel, LOGIN_RESULT);
        final Activity activity = mApplication.getCurrentActivity();

        Rocket.getInstance().cloudGameLogin(activity, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(UserInfoResult result) {

                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "login success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "login success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                GBridgeManager.sendEvent(mTunnel, LOGIN_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                GBridgeManager.sendEvent(mTunnel, LOGIN_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 获取投放设备的登录态
     *
     * @param bridgeContext 回调参数
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getLoginResultForCloudGame")
    public void getLoginResultForCloudGame(@GBridgeParam("targetDeviceId") final String targetDeviceId,
                                           @GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getLoginResultForCloudGame.");
        // targetDeviceId goes to the account service unchanged, and replies go back on the
        // context.
        IAccountService service = Rocket.getInstance().getComponent(IAccountService.class);
        service.getLatestUserInfoForCloudGame(targetDeviceId, new IAccountCallback<LatestUserInfoForCloudGame>() {
            @Override
            public void onSuccess(@Nullable LatestUserInfoForCloudGame latestUserInfoForCloudGame) {
                JSONObject jsonObject = new JSONObject();
                // A non-null result gives code 0 with userType and token; no userInfo is included
                // in this flow. A null success result becomes -105999 with fail.
                if (latestUserInfoForCloudGame != null) {
                    BaseModule.add(jsonObject, "code", 0);
                    BaseModule.add(jsonObject, "message", "success");
                    BaseModule.add(jsonObject, "userType", latestUserInfoForCloudGame.userType);
                    BaseModule.add(jsonObject, "token", latestUserInfoForCloudGame.token);
                } else {
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "fail");
                }

                SdkLog.i("SdkInteraction", "getLoginResultForCloudGame succeed: " + jsonObject);
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable LatestUserInfoForCloudGame latestUserInfoForCloudGame) {
                JSONObject jsonObject;
                // A failure that carries a result converts its gsdkError with empty text. Without
                // a result, the fixed -105999 and fail pair is built by hand.
                if (latestUserInfoForCloudGame != null) {
                    jsonObject = AccountErrorManager.convertGSDKErrorToJson(latestUserInfoForCloudGame.gsdkError, "");
                } else {
                    jsonObject = new JSONObject();
                    BaseModule.add(jsonObject, "code", -105999);
                    BaseModule.add(jsonObject, "message", "fail");
                }

                SdkLog.i("SdkInteraction", "getLoginResultForCloudGame failed: " + jsonObject);
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 创建传承码
     *
     * @param successionCode
     * @param bridgeContext
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "createSuccessionCodeInterface")
    public void createSuccessionCodeInterface(@GBridgeParam("successionCode") String successionCode,
                                              @GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "createSuccessionCodeInterface.");
        Activity activity = mApplication.getCurrentActivity();
        // The requested code is sent to Rocket without an Activity, and the reply goes back on the
        // context.
        Rocket.getInstance().createSuccessionCode(successionCode, new IAccountCallback<SuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable SuccessionCodeResult result) {

                JSONObject jsonObject = new JSONObject();

                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "create successionCode success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "createSuccessionCodeInterface success, but SuccessionCodeResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "createSuccessionCodeInterface success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    // successionId and successionCode are both read from the same result data and
                    // are added only when that data is non-null. Otherwise the reply holds only
                    // code 0 and the message.
                    SuccessionCodeInfo info = result.data;
                    if (info != null) {
                        BaseModule.add(jsonObject, "successionId", info.succession_id);
                        BaseModule.add(jsonObject, "successionCode", result.data.succession_code);
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable SuccessionCodeResult codeResult) {

                if (codeResult != null) {
                    SdkLog.i("SdkInteraction", "createSuccessionCodeInterface success," + AccountErrorManager.gsdkErrorToStr(codeResult.gsdkError));
                }
                // The conversion receives the SuccessionCodeResult == null text alongside the
                // result, and its JSON is returned on the context.
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(codeResult, "SuccessionCodeResult == null");
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 查询传承码
     *
     * @param bridgeContext
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "querySuccessionCodeInterface")
    public void querySuccessionCodeInterface(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "querySuccessionCodeInterface.");

        // Same reply shape as createSuccessionCodeInterface, but it takes no input. The id and
        // code found in the result come back as successionId and successionCode.
        Rocket.getInstance().querySuccessionCode(new IAccountCallback<SuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable SuccessionCodeResult result) {

                JSONObject jsonObject = new JSONObject();

                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "query successionCode success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "querySuccessionCodeInterface success, but SuccessionCodeResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "querySuccessionCodeInterface success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    SuccessionCodeInfo info = result.data;
                    if (info != null) {
                        BaseModule.add(jsonObject, "successionId", info.succession_id);
                        BaseModule.add(jsonObject, "successionCode", result.data.succession_code);
                    }
                }

                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable SuccessionCodeResult codeResult) {

                JSONObject jsonObject = new JSONObject();

                bridgeContext.callBackResult(AccountErrorManager.convertFailInfoToJson(codeResult, "SuccessionCodeResult == null"));
            }
        });
    }

    /**
     * 修改传承码
     *
     * @param successionCode
     * @param context
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "changeSuccessionCodeInterface")
    public void changeSuccessionCode(@GBridgeParam("successionCode") String successionCode,
                                     @GBridgeParam final GBridgeContext context) {
        SdkLog.i("SdkInteraction", "changeSuccessionCodeInterface.");
        Activity activity = mApplication.getCurrentActivity();
        // Unlike create and query, this flow passes the current Activity and reports through a
        // changeSuccessionCodeInterfaceResult event rather than on the received context.
        GBridgeManager.registerEvent(mTunnel, CHANGE_SUCCESSION_CODE_INTERFACE_RESULT);
        Rocket.getInstance().changeSuccessionCode(activity, successionCode, new IAccountCallback<SuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable SuccessionCodeResult result) {

                JSONObject jsonObject = new JSONObject();

                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "change successionCode success");

                if (result == null) {
                    SdkLog.i("SdkInteraction", "changeSuccessionCodeInterface success, but SuccessionCodeResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "changeSuccessionCodeInterface success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    SuccessionCodeInfo info = result.data;
                    if (info != null) {
                        BaseModule.add(jsonObject, "successionId", info.succession_id);
                        BaseModule.add(jsonObject, "successionCode", result.data.succession_code);
                    }
                }

                GBridgeManager.sendEvent(mTunnel, CHANGE_SUCCESSION_CODE_INTERFACE_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable SuccessionCodeResult codeResult) {

                JSONObject jsonObject = new JSONObject();

                GBridgeManager.sendEvent(mTunnel, CHANGE_SUCCESSION_CODE_INTERFACE_RESULT, AccountErrorManager.convertFailInfoToJson(codeResult, "SuccessionCodeResult == null"));
            }
        });
    }

    /**
     * 提供查询接口，获取最近登录的用户
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getAllUserInfoFromLuffy", sync = true)
    public JSONObject getAllUserInfoFromLuffy() {
        SdkLog.i("SdkInteraction", "getAllUserInfoFromLuffy");
        JSONObject jsonObject = new JSONObject();
        // Reads the history through the IUserInfoService's Luffy DAO with
        // getHistoryAccountByThread and returns it as the sync value under userInfo. Unlike
        // getHistoryAccount, the entries are serialised directly, without passing through
        // GMUserInfoMapper.
        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(Rocket.getInstance().getComponent(IUserInfoService.class).getLuffyDaoImpl().getHistoryAccountByThread()));
        return jsonObject;
    }

    /**
     * 提供查询接口，获取最近登录的用户
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getAllUserInfoFromDB", sync = true)
    public JSONObject getAllUserInfoFromDB() {
        SdkLog.i("SdkInteraction", "getAllUserInfoFromDB");
        JSONObject jsonObject = new JSONObject();
        // Same shape as getAllUserInfoFromLuffy, but the list is read through getDBDaoImpl. Both
        // methods use the same userInfo key.
        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(Rocket.getInstance().getComponent(IUserInfoService.class).getDBDaoImpl().getHistoryAccountByThread()));
        return jsonObject;
    }

    /**
     * 提供查询接口，获取所有聚合登录用户
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getAllFusionUserInfoFromLuffy", sync = true)
    public JSONObject getAllFusionUserInfoFromLuffy() {
        SdkLog.i("SdkInteraction", "getAllFusionUserInfoFromLuffy");
        JSONObject jsonObject = new JSONObject();
        // Fusion user records come from IFusionUserInfoService's Luffy DAO and are returned under
        // fusionUserInfo as the sync value.
        BaseModule.add(jsonObject, "fusionUserInfo", JsonMapper.toJson(Rocket.getInstance().getComponent(IFusionUserInfoService.class).getLuffyDaoImpl().getAllFusionUserInfo()));
        return jsonObject;
    }

    /**
     * 提供查询接口，获取所有聚合用户
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "getAllFusionUserInfoFromDB", sync = true)
    public JSONObject getAllFusionUserInfoFromDB() {
        SdkLog.i("SdkInteraction", "getAllFusionUserInfoFromDB");
        JSONObject jsonObject = new JSONObject();
        // DB counterpart of getAllFusionUserInfoFromLuffy, reading through getDBDaoImpl under the
        // same fusionUserInfo key.
        BaseModule.add(jsonObject, "fusionUserInfo", JsonMapper.toJson(Rocket.getInstance().getComponent(IFusionUserInfoService.class).getDBDaoImpl().getAllFusionUserInfo()));
        return jsonObject;
    }

    /**
     * 手机绑定
     *
     * @param phoneNumber
     * @param code
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "phoneBindNoUIInterface")
    public void phoneBindNoUI(@GBridgeParam("mobile") String phoneNumber, @GBridgeParam("code") String code) {
        SdkLog.i("SdkInteraction", "phoneBindNoUIInterface");
        Activity activity = mApplication.getCurrentActivity();
        // The event is registered before the bind. The reply shape matches emailBindNoUI,
        // including adding userInfo to a failure that carries data.
        GBridgeManager.registerEvent(mTunnel, PHONE_BIND_RESULT);
        Rocket.getInstance().phoneBind(activity, phoneNumber, code, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                SdkLog.i("SdkInteraction", "phoneBindNoUIInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                // The success message reads auth bind success, as in the auth and email binds, so
                // only the event name identifies the phone flow.
                BaseModule.add(jsonObject, "message", "auth bind success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "phone auth bind no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "phone auth bind no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, PHONE_BIND_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                SdkLog.i("SdkInteraction", "phoneBindNoUIInterface -> onFailed");
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null");
                if (result != null && result.data != null) {
                    BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                }

                GBridgeManager.sendEvent(mTunnel, PHONE_BIND_RESULT, jsonObject);
            }
        });
    }

    /**
     * 手机解绑
     *
     * @param phoneNumber
     * @param code
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "unBindPhoneInterface")
    public void unBindPhoneNoUI(@GBridgeParam("mobile") String phoneNumber, @GBridgeParam("code") String code) {
        SdkLog.i("SdkInteraction", "unBindPhoneNoUI.");
        GBridgeManager.registerEvent(mTunnel, PHONE_UNBIND_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        // On success the unbind keeps the usual token and userInfo pattern. A failure sends only
        // the converted error, without userInfo.
        Rocket.getInstance().unbindPhone(activity, phoneNumber, code, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "unbind success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "unbind no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "unbind no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, PHONE_UNBIND_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                GBridgeManager.sendEvent(mTunnel, PHONE_UNBIND_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 邮箱解绑
     *
     * @param email
     * @param code
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "unBindEmailInterface")
    public void unBindEmailNoUI(@GBridgeParam("email") String email, @GBridgeParam("code") String code) {
        SdkLog.i("SdkInteraction", "unBindNoUI.");

        Activity activity = mApplication.getCurrentActivity();
        GBridgeManager.registerEvent(mTunnel, UNBIND_EMAIL_RESULT);
        // Mirrors unBindPhoneNoUI, with the email address in place of the phone number and its own
        // event name.
        Rocket.getInstance().unbindEmail(activity, email, code, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "unbind success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "unbind no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "unbind no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, UNBIND_EMAIL_RESULT, jsonObject);
            }

            @Override
            public void onFailed(UserInfoResult result) {
                GBridgeManager.sendEvent(mTunnel, UNBIND_EMAIL_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 邮箱绑定
     *
     * @param email
     * @param password
     * @param code
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "emailBindNoUIInterface")
    public void emailBindNoUI(@GBridgeParam("email") String email, @GBridgeParam("password") String password, @GBridgeParam("code") String code) {
        SdkLog.i("SdkInteraction", "emailBindNoUIInterface");
        Activity activity = mApplication.getCurrentActivity();
        GBridgeManager.registerEvent(mTunnel, EMAIL_BIND_RESULT);
        // The argument order differs: the SDK's bindEmail receives email, code and then password,
        // while this bridge method declares email, password and then code.
        Rocket.getInstance().bindEmail(activity, email, code, password, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                SdkLog.i("SdkInteraction", "emailBindNoUIInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "auth bind success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "email auth bind no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "email auth bind no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, EMAIL_BIND_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                SdkLog.i("SdkInteraction", "emailBindNoUIInterface -> onFailed");
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null");
                if (result != null && result.data != null) {
                    BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                }

                GBridgeManager.sendEvent(mTunnel, EMAIL_BIND_RESULT, jsonObject);
            }
        });
    }

    /**
     * 邮箱发送验证码
     *
     * @param email
     * @param emailType
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "emailSendCodeInterface")
    public void emailSendCode(@GBridgeParam("email") String email, @GBridgeParam("emailType") int emailType) {
        SdkLog.i("SdkInteraction", "emailSendCodeInterface");
        Activity activity = mApplication.getCurrentActivity();
        GBridgeManager.registerEvent(mTunnel, EMAIL_SEND_CODE_RESULT);
        // emailType is forwarded unchanged. As in getSMSCode, success ignores the GSDKError, and a
        // null conversion on failure is replaced by an empty object.
        Rocket.getInstance().getEmailCode(activity, email, emailType, new IAccountCallback<GSDKError>() {
            @Override
            public void onSuccess(GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "emailSendCodeInterface -> onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "emailSendCode success");
                GBridgeManager.sendEvent(mTunnel, EMAIL_SEND_CODE_RESULT, jsonObject);
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "emailSendCodeInterface -> onFailed");
                JSONObject jsonObject = AccountErrorManager.convertGSDKErrorToJson(gsdkError, "fail");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GBridgeManager.sendEvent(mTunnel, EMAIL_SEND_CODE_RESULT, jsonObject);
            }
        });
    }

    /**
     * 授权连接账号
     *
     * @param type 连接账号类型
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "authConnectInterface")
    public void connectAccount(@GBridgeParam("type") int type) {
        SdkLog.i("SdkInteraction", "connectAccount.");
        GBridgeManager.registerEvent(mTunnel, AUTH_CONNECT_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        // Starts an account connection of the given type on the current Activity and reports on
        // authConnectInterfaceResult. A failure sends only the converted error.
        Rocket.getInstance().connectAccount(activity, type, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "connect account success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "connect account success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "connect account success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                GBridgeManager.sendEvent(mTunnel, AUTH_CONNECT_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                GBridgeManager.sendEvent(mTunnel, AUTH_CONNECT_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 重新绑定
     *
     * @param type          绑定账号类型
     * @param handle        为 true 时以 1 传入，否则以 0 传入
     * @param bridgeContext 回调参数
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "handleBindErrorInterface")
    public void forceRebindNoUI(@GBridgeParam("type") int type, @GBridgeParam("force") boolean handle, @GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "forceRebindNoUI.");
        Activity activity = mApplication.getCurrentActivity();
        // This uses the int overload of forceRebindNoUI and replies on the context.
        // handleForceBindInfo uses the BindInfo overload and replies through an event instead.
        Rocket.getInstance().forceRebindNoUI(activity, type, handle ? 1 : 0, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "force rebind success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "force rebind no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "force rebind no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                bridgeContext.callBackResult(AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * 切换登录
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestSwitchLogin")
    public void switchLogin() {
        SdkLog.i("SdkInteraction", "switch login");
        // Registers the same two events as login, before the switch starts.
        GBridgeManager.registerEvent(mTunnel, LOGIN_RESULT);
        GBridgeManager.registerEvent(mTunnel, LOGIN_PANEL_CLOSED_RESULT);

        Activity activity = mApplication.getCurrentActivity();
        Rocket.getInstance().getComponent(IAccountService.class).switchLogin(activity, new ISwitchCallback<UserInfoResult>() {

            @Override
            public void onLogout(@Nullable UserInfoResult result) {

            }

            @Override
            public void onSuccess(@Nullable UserInfoResult result) {

                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "login success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "switch login success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "switch login success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }

                GBridgeManager.sendEvent(mTunnel, LOGIN_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                SdkLog.i("SdkInteraction", "switch login failed, errorInfo:" + result);
                GBridgeManager.sendEvent(mTunnel, LOGIN_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        }, () -> {
            JSONObject jsonObject = new JSONObject();
            GBridgeManager.sendEvent(mTunnel, LOGIN_PANEL_CLOSED_RESULT, jsonObject);
        });
    }

    /**
     * 手动触发释放游客账号
     *
     * @param bridgeContext 回调参数
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "requestReleaseGuest")
    public void releaseGuest(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "start to call releaseGuest");
        // Asks Rocket to release the guest account and answers on the bridgeContext.
        Rocket.getInstance().releaseGuest(new ICallback<ReleaseResult>() {
            @Override
            public void onSuccess(ReleaseResult result) {
                SdkLog.i("SdkInteraction", "call releaseGuest onSuccess");
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "success");
                // needLogout is forwarded only when a result exists. With a null result the reply
                // holds code 0 and the message, and the needLogout key is absent.
                if (result != null) {
                    BaseModule.add(jsonObject, "needLogout", result.needLogout);
                    SdkLog.i("SdkInteraction", "call releaseGuest onSuccess, result:" + result.needLogout);
                }
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(ReleaseResult result) {
                SdkLog.i("SdkInteraction", "call releaseGuest onFailed");
                // Failure is converted with the text fail and returned on the context.
                JSONObject jsonObject = AccountErrorManager.convertFailInfoToJson(result, "fail");
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * 处理异常绑定
     *
     * @param userType
     * @param handle
     * @param password
     * @hide
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "handleForceBindErrorInterface")
    public void handleForceBindInfo(@GBridgeParam("userType") int userType, @GBridgeParam("force") boolean handle, @GBridgeParam("password") String password) {
        // The log line includes userType and the force flag but not the password.
        SdkLog.i("SdkInteraction", "handleForceBindErrorInterface." + userType + "," + handle);
        GBridgeManager.registerEvent(mTunnel, HANDLE_FORCE_BIND_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        // userType, the force flag and the password are packed into one BindInfo for the object
        // overload of forceRebindNoUI.
        BindInfo bindInfo = new BindInfo(userType, handle, password);
        Rocket.getInstance().forceRebindNoUI(activity, bindInfo, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "force rebind success");
                if (result == null) {
                    SdkLog.i("SdkInteraction", "force rebind no ui success, UserInfoResult = null");
                } else {
                    SdkLog.i("SdkInteraction", "force rebind no ui success," + AccountErrorManager.gsdkErrorToStr(result.gsdkError));

                    if (result.data != null) {
                        BaseModule.add(jsonObject, "token", result.data.getToken());
                        BaseModule.add(jsonObject, "userInfo", JsonMapper.toJson(GMUserInfoMapper.transform(result.data.getExtraData())));
                    }
                }
                // The reply goes out as the handleForceBindErrorInterfaceResult event registered
                // above, not on a context.
                GBridgeManager.sendEvent(mTunnel, HANDLE_FORCE_BIND_RESULT, jsonObject);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                SdkLog.i("SdkInteraction", "force rebind no ui onFailed");
                GBridgeManager.sendEvent(mTunnel, HANDLE_FORCE_BIND_RESULT, AccountErrorManager.convertFailInfoToJson(result, "UserInfoResult == null"));
            }
        });
    }

    /**
     * Synchronous pass-through of Rocket's cloud runtime check; the boolean is returned as is.
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "isCloudRuntime", sync = true)
    public boolean isCloudRuntime() {
        SdkLog.i("SdkInteraction", "isCloudRuntime");
        return Rocket.getInstance().isCloudRuntime();
    }

    /**
     * Forwards autoEnabled to the IRocketApi component's setter of the same name. No reply or
     * event is produced.
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "setupFacebookAutoEnabled")
    public void setupFacebookAutoEnabled(@GBridgeParam("autoEnabled") boolean autoEnabled) {
        SdkLog.i("SdkInteraction", "setupFacebookAutoEnabled.");
        Rocket.getInstance().getComponent(IRocketApi.class).setupFacebookAutoEnabled(autoEnabled);
    }

    /**
     * Looks up the sdkOpenId for a numeric userId. The try block wraps both the parsing and the
     * start of the SDK query, so any exception thrown on that path is answered with PARAM_ERROR
     * and the message userId is invalid.
     */
    @SuppressWarnings("unused")
    @GBridgeMethod(callName = "querySdkOpenId")
    public void querySdkOpenId(@GBridgeParam("userId") String userId, @GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "querySdkOpenId");
        JSONObject jsonObject = new JSONObject();
        try {
            // For example, "1001" parses to 1001L and starts the query, while "12x" or a null
            // userId throws before the SDK is reached and control jumps to the catch.
            long longUserId = Long.parseLong(userId);
            Rocket.getInstance().querySdkOpenIdWithUserId(longUserId, new QuerySdkOpenIdCallback() {
                @Override
                public void onSuccess(String sdkOpenId) {
                    // The success reply holds only sdkOpenId, with no code or message keys, unlike
                    // most replies in this class.
                    BaseModule.add(jsonObject, "sdkOpenId", sdkOpenId);
                    bridgeContext.callBackResult(jsonObject);
                }

                @Override
                public void onFailed(GSDKError gsdkError) {
                    bridgeContext.callBackResult(AccountErrorManager.convertGSDKErrorToJson(gsdkError, ""));
                }
            });
        } catch (Exception ex) {
            BaseModule.add(jsonObject, "code", PARAM_ERROR);
            BaseModule.add(jsonObject, "message", "userId is invalid");
            bridgeContext.callBackResult(jsonObject);
        }
    }

}
