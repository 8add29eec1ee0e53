package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.account.AccountLoader;
import com.bytedance.ttgame.channel.account.CancelLogoffManager;
import com.bytedance.ttgame.channel.account.FusionUserInfoDataManager;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.pojo.VerifyLoginParams;
import com.bytedance.ttgame.channel.activationcode.ui.ActivationCodeActivity;
import com.bytedance.ttgame.channel.utils.AccountUtil;
import com.bytedance.ttgame.channelapi.IChannelAccount;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.toutiao.account.api.ReleaseGuestResult;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTAccountCodeResult;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IPanelCallback;
import com.bytedance.ttgame.rocketapi.account.IQRCodeLoginCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfoForCloudGame;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.RegisterInfo;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.account.internal.BindInfo;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gsdk.impl.account.DEFAULT.QRCodeLogin;
import gsdk.impl.account.toutiao.AccountCodeManager;
import gsdk.impl.account.toutiao.AccountPasswordLoginManager;
import gsdk.impl.account.toutiao.EmailLoginManager;
import gsdk.impl.account.toutiao.LoginRequestUtil;
import gsdk.impl.account.toutiao.LoginWithoutUiManager;
import gsdk.impl.account.toutiao.MultiVisitorManager;
import gsdk.impl.account.toutiao.PhoneLoginManager;
import gsdk.impl.account.toutiao.ReleaseGuestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out every account call of AccountService. A login runs in two steps: the account engine
 * (ITTAccountService and the account managers) logs the user in with the chosen way and gives the
 * account user, then the channel login (AccountLoader) turns that user's token into the game's
 * access token and the UserInfoResult the game gets. Calls that change no login go to the account
 * managers alone.
 */
public class LoginDelegate {
    private static final String TAG = "gsdk_login_delegate";

    /** Server code of a channel login that needs an activation code first. */
    private static final int NEED_ACTIVATION_CODE = -3001;

    private final IChannelAccount channelAccount;
    private final Gson gson = new Gson();

    /** Told when the activation-code screen ends (AccountService forwards its SdkUserInfo post). */
    public ICallback<SdkUserInfo> openActivateCodePanelCallback;

    /** The channel login waiting for an activation code, kept for verifyActivationCodeWithoutUI. */
    private Map<String, Object> pendingActivationData;
    private VerifyLoginParams pendingActivationParams;

    public LoginDelegate(IChannelAccount channelAccount) {
        this.channelAccount = channelAccount;
    }

    private static ITTAccountService accountService() {
        return ModuleManager.INSTANCE.getService(ITTAccountService.class);
    }

    private static GSDKError clientError(String message) {
        return ModuleManager.INSTANCE.getService(IAccountErrorHandleService.class).getClientError().createGSDKError(message);
    }

    private static UserInfoResult failure(GSDKError error) {
        UserInfoResult result = new UserInfoResult();
        result.gsdkError = error;
        return result;
    }

    private static String channelId() {
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (mainService != null && mainService.getSdkConfig() != null) {
            return mainService.getSdkConfig().getChannelOp();
        }
        return "bsdkintl";
    }

    // ---------------------------------------------------------------- the channel login

    /**
     * Second step of every login: the account user's token goes to the channel login, whose answer
     * is the game's result.
     */
    private void channelLogin(Activity activity, TTUserInfoResult accountResult, boolean isQuote,
                              IAccountCallback<UserInfoResult> callback) {
        TTUserInfo user = accountResult == null ? null : accountResult.data;
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            if (callback != null) {
                callback.onFailed(failure(clientError("account user without token")));
            }
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("access_token", user.getToken());
            data.put("user_id", user.getUserId());
            data.put("user_type", user.getUserType());
            data.put("cancel_logoff", user.isCancelLogoff());
        } catch (JSONException e) {
            LoginLogger.e(TAG, e);
        }
        VerifyLoginParams params = new VerifyLoginParams(channelId(), data.toString(), user.getUserId(),
                user.getUserType(), isQuote);
        new AccountLoader(user).verifyLogin(activity, params, callback, this::openActivationCodePanel);
    }

    /** Adapts an account-level answer to the channel login that follows it. */
    private ICallback<TTUserInfoResult> thenChannelLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        return new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(TTUserInfoResult result) {
                channelLogin(activity, result, false, callback);
            }

            @Override
            public void onFailed(TTUserInfoResult result) {
                if (callback != null) {
                    callback.onFailed(failure(result == null ? clientError("no result") : result.gsdkError));
                }
            }
        };
    }

    /**
     * A channel login answered that an activation code is needed: the activation-code screen asks
     * for it. Its outcome comes back as the screen's SdkUserInfo (JSON) through the given callback.
     */
    private boolean openActivationCodePanel(Activity activity, Map<String, Object> data, VerifyLoginParams params,
                                            IChannelCallback<String> callback) {
        pendingActivationData = data;
        pendingActivationParams = params;
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        openActivateCodePanelCallback = new ICallback<SdkUserInfo>() {
            @Override
            public void onSuccess(SdkUserInfo result) {
                openActivateCodePanelCallback = null;
                callback.onResult(result.getCode(), gson.toJson(result));
            }

            @Override
            public void onFailed(SdkUserInfo result) {
                openActivateCodePanelCallback = null;
                callback.onResult(result.getCode(), gson.toJson(result));
            }
        };
        activity.startActivity(new Intent(activity, ActivationCodeActivity.class)
                .putExtra("params", gson.toJson(data)));
        return true;
    }

    public void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback) {
        if (pendingActivationData == null || pendingActivationParams == null) {
            if (callback != null) {
                callback.onFailed(failure(clientError("no login waits for an activation code")));
            }
            return;
        }
        Map<String, Object> params = new HashMap<>(pendingActivationData);
        params.put("activation_code", code);
        new AccountLoader().verifyActivationCode(params, pendingActivationParams, callback, null);
    }

    // ---------------------------------------------------------------- logins

    /** The login panel, through the channel's account adapter. */
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback, IPanelCallback panelCallback) {
        if (channelAccount == null) {
            if (callback != null) {
                callback.onFailed(failure(clientError("no channel account adapter")));
            }
            return;
        }
        channelAccount.login(activity, "login", (code, map) -> {
            TTUserInfoResult raw = map == null ? null : (TTUserInfoResult) map.get("tt_sdk_raw");
            if (code == 0 && raw != null) {
                channelLogin(activity, raw, false, callback);
                return;
            }
            if (code == 2 && panelCallback != null) {
                panelCallback.OnPanelClosedByUser();
            }
            if (callback != null) {
                callback.onFailed(failure(raw == null ? clientError("login panel gave no result") : raw.gsdkError));
            }
        });
    }

    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> switchCallback, IPanelCallback panelCallback) {
        accountService().openSwitchPanel(activity, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(TTUserInfoResult result) {
                channelLogin(activity, result, false, switchCallback);
            }

            @Override
            public void onFailed(TTUserInfoResult result) {
                if (result != null && result.gsdkError != null && result.gsdkError.getCode() == -102801
                        && panelCallback != null) {
                    panelCallback.OnPanelClosedByUser();
                }
                if (switchCallback != null) {
                    switchCallback.onFailed(failure(result == null ? null : result.gsdkError));
                }
            }
        });
    }

    /** The account management screen; its outcome refreshes the game's user. */
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback, IPanelCallback panelCallback) {
        accountService().openAccountManagement(activity, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(TTUserInfoResult result) {
                channelLogin(activity, result, false, callback);
            }

            @Override
            public void onFailed(TTUserInfoResult result) {
                if (result != null && result.gsdkError != null && result.gsdkError.getCode() == -102801
                        && panelCallback != null) {
                    panelCallback.OnPanelClosedByUser();
                }
                if (callback != null) {
                    callback.onFailed(failure(result == null ? null : result.gsdkError));
                }
            }
        });
        return 0;
    }

    public void loginWithoutUI(Activity activity, int userType, IAccountCallback<UserInfoResult> callback) {
        accountService().loginWithoutUI(activity, userType, thenChannelLogin(activity, callback));
    }

    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        accountService().createVisitor(activity, thenChannelLogin(activity, callback));
    }

    /**
     * Guest login with the guest this device last used (its client uuid goes with the request), or
     * a new guest when there is none.
     */
    public void multiVisitorLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        MultiVisitorManager.compatOldVersionVisitor();
        if (MultiVisitorManager.getLastLoginVisitorClientUuid() == null) {
            accountService().createVisitor(activity, thenChannelLogin(activity, callback));
        } else {
            accountService().loginWithoutUI(activity, 1, thenChannelLogin(activity, callback));
        }
    }

    /** The current account's channel login sent again, quoting the activation code. */
    public void loginByQuoteWithActivationCode(String code, IAccountCallback<UserInfoResult> callback) {
        TTUserInfo user = accountService().getUserInfo();
        if (user == null) {
            if (callback != null) {
                callback.onFailed(failure(clientError("please login")));
            }
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("access_token", user.getToken());
            data.put("user_id", user.getUserId());
            data.put("user_type", user.getUserType());
        } catch (JSONException e) {
            LoginLogger.e(TAG, e);
        }
        VerifyLoginParams params = new VerifyLoginParams(channelId(), data.toString(), user.getUserId(),
                user.getUserType(), true);
        Map<String, Object> request = new HashMap<>();
        request.put("channel_id", params.getChannelId());
        request.put("data", params.getData());
        request.put("is_quote", true);
        request.put("activation_code", code);
        new AccountLoader(user).verifyActivationCode(request, params, callback, null);
    }

    public void connectAccount(Activity activity, int userType, IAccountCallback<UserInfoResult> callback) {
        accountService().connectAccount(activity, userType, thenChannelLogin(activity, callback));
    }

    public void autoLoginWithoutUI(IAccountCallback<UserInfoResult> callback) {
        accountService().autoLogin(thenChannelLogin(null, callback));
    }

    /** Logs in with the most recent history account. */
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        accountService().getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(List<UserInfoData> accounts) {
                if (accounts == null || accounts.isEmpty()) {
                    onFailed(accounts);
                    return;
                }
                accountService().switchAccount(accounts.get(0).userId, thenChannelLogin(null, callback));
            }

            @Override
            public void onFailed(List<UserInfoData> accounts) {
                if (callback != null) {
                    callback.onFailed(failure(clientError("no history account")));
                }
            }
        });
    }

    /**
     * Auto login that, when the network fails, answers from the last channel login kept on the
     * device so the game can go on offline.
     */
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        accountService().autoLogin(thenChannelLogin(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                String sdkOpenId = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId();
                if (callback != null) {
                    callback.onSuccess(AccountUtil.Companion.invertToPeerNetworkInfo(sdkOpenId, result));
                }
            }

            @Override
            public void onFailed(UserInfoResult result) {
                TTUserInfo user = accountService().getUserInfo();
                boolean networkFailure = result != null && result.gsdkError != null
                        && result.gsdkError.getCode() == -103001;
                if (!networkFailure || user == null) {
                    if (callback != null) {
                        callback.onFailed(AccountUtil.Companion.invertToPeerNetworkInfo(null, result));
                    }
                    return;
                }
                FusionUserInfoDataManager.loadFusionUserInfoFromDb(String.valueOf(user.getUserId()),
                        new ICallback<FusionUserInfoData>() {
                            @Override
                            public void onSuccess(FusionUserInfoData data) {
                                UserInfoResult local = FusionUserInfoDataManager.successFromLoadLocalData(data, user);
                                if (callback != null) {
                                    callback.onSuccess(AccountUtil.Companion.invertToPeerNetworkInfo(data.sdkOpenId, local));
                                }
                            }

                            @Override
                            public void onFailed(FusionUserInfoData data) {
                                if (callback != null) {
                                    callback.onFailed(AccountUtil.Companion.invertToPeerNetworkInfo(null, result));
                                }
                            }
                        });
            }
        }));
    }

    public void switchAccount(long userId, IAccountCallback<UserInfoResult> callback) {
        accountService().switchAccount(userId, thenChannelLogin(null, callback));
    }

    public void phoneLogin(Activity activity, String mobile, String code, IAccountCallback<UserInfoResult> callback) {
        PhoneLoginManager.INSTANCE.phoneCodeLogin(activity, mobile, code, thenChannelLogin(activity, callback));
    }

    public void accountLoginWithUserType(Activity activity, int userType, String account, String password,
                                         IAccountCallback<UserInfoResult> callback) {
        AccountPasswordLoginManager.INSTANCE.loginWithUserType(activity, userType, account, password,
                thenChannelLogin(activity, callback));
    }

    public void accountCodeLogin(Activity activity, String account, String password, IAccountCallback<UserInfoResult> callback) {
        AccountCodeManager.accountCodeLogin(activity, account, password, thenChannelLogin(activity, callback));
    }

    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback) {
        TTSuccessionCodeInfo codeInfo = info == null ? null : new TTSuccessionCodeInfo(info.succession_id, info.succession_code);
        new LoginWithoutUiManager().loginWithSuccessionCode(activity, codeInfo, true, thenChannelLogin(activity, callback));
    }

    public void loginWithToken(Activity activity, int loginType, String token, IAccountCallback<Object> callback) {
        accountService().loginWithToken(activity, token, thenChannelLogin(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(UserInfoResult result) {
                callback.onFailed(result);
            }
        }));
    }

    public void authLoginUsingQRCode(Activity activity, IQRCodeLoginCallback callback) {
        QRCodeLogin.INSTANCE.startQRCodeLogin(activity, callback);
    }

    public void getLatestUserInfoForCloudGame(String targetDeviceId, IAccountCallback<LatestUserInfoForCloudGame> callback) {
        TTUserInfo user = accountService().getUserInfo();
        int userType = user == null ? 0 : user.getUserType();
        long switchId = user == null ? 0 : user.getPassportUid();
        LoginRequestUtil.Companion.requestGenVerifyTicket(targetDeviceId, userType, switchId,
                new ICallback<LatestUserInfoForCloudGame>() {
                    @Override
                    public void onSuccess(LatestUserInfoForCloudGame result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(LatestUserInfoForCloudGame result) {
                        callback.onFailed(result);
                    }
                });
    }

    // ---------------------------------------------------------------- bind and unbind

    /**
     * Binds a platform account to the logged-in one; extra carries the values the binding needs
     * (phone or email with its code). The game's user is refreshed afterwards.
     */
    public void authBind(Activity activity, int userType, String extra, IAccountCallback<UserInfoResult> callback) {
        accountService().bind(activity, userType, extra, thenChannelLogin(activity, callback));
    }

    public void unBind(Activity activity, int userType, IAccountCallback<UserInfoResult> callback) {
        accountService().unbind(activity, userType, null, thenChannelLogin(activity, callback));
    }

    public void unbindPhone(Activity activity, String mobile, String code, IAccountCallback<UserInfoResult> callback) {
        accountService().unbind(activity, 2, codeJson("mobile", mobile, code), thenChannelLogin(activity, callback));
    }

    public void unbindEmail(Activity activity, String email, String code, IAccountCallback<UserInfoResult> callback) {
        accountService().unbind(activity, 17, codeJson("email", email, code), thenChannelLogin(activity, callback));
    }

    private static String codeJson(String key, String value, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
            json.put("code", code);
        } catch (JSONException e) {
            LoginLogger.e(TAG, e);
        }
        return json.toString();
    }

    public void forceRebindNoUI(Activity activity, int userType, int force, IAccountCallback<UserInfoResult> callback) {
        accountService().forceRebind(activity, userType, force, null, thenChannelLogin(activity, callback));
    }

    public void forceRebindNoUI(Activity activity, BindInfo bindInfo, IAccountCallback<UserInfoResult> callback) {
        accountService().forceRebind(activity, bindInfo.userType, bindInfo.isForce ? 1 : 0, bindInfo.password,
                thenChannelLogin(activity, callback));
    }

    // ---------------------------------------------------------------- codes, passwords and queries

    public void getSMSCode(Activity activity, String phone, int type, ICallback<GSDKError> callback) {
        PhoneLoginManager.INSTANCE.phoneSendCode(activity, phone, type, callback);
    }

    public void getEmailCode(Activity activity, String email, int type, IAccountCallback<GSDKError> callback) {
        EmailLoginManager.INSTANCE.sendEmailCode(activity, email, type, forward(callback));
    }

    public void registerAccountWithUserType(Activity activity, int userType, String account, String password,
                                            String code, IAccountCallback<GSDKError> callback) {
        if (userType != 17) {
            if (callback != null) {
                callback.onFailed(clientError("registering is offered for email accounts only"));
            }
            return;
        }
        EmailLoginManager.INSTANCE.registerAccount(activity, account, code, password, forward(callback));
    }

    public void modifyPasswordWithUserType(int userType, String account, String code, String password,
                                           IAccountCallback<GSDKError> callback) {
        AccountPasswordLoginManager.INSTANCE.checkAndSubmitAccount(userType, account, code, password, forward(callback));
    }

    public void isAccountRegistered(int userType, String account, IAccountCallback<RegisterInfo> callback) {
        PhoneLoginManager.isAccountRegistered(userType, account, forward(callback));
    }

    public void getAccountInfo(IAccountCallback<AccountInfo> callback) {
        AccountPasswordLoginManager.INSTANCE.getAccountAndPasswordInfo(forward(callback));
    }

    public void createAccountCode(String account, String password, ICallback<AccountCodeResult> callback) {
        AccountCodeManager.createAccountCode(account, password, accountCodeResult(callback));
    }

    public void modifyAccountPassword(Activity activity, String oldPassword, String newPassword,
                                      ICallback<AccountCodeResult> callback) {
        AccountCodeManager.modifyAccountPassword(activity, oldPassword, newPassword, accountCodeResult(callback));
    }

    public void modifyAccountCode(String account, String password, IAccountCallback<GSDKError> callback) {
        AccountCodeManager.INSTANCE.modifyAccount(account, password, callback);
    }

    private static ICallback<TTAccountCodeResult> accountCodeResult(ICallback<AccountCodeResult> callback) {
        return new ICallback<TTAccountCodeResult>() {
            @Override
            public void onSuccess(TTAccountCodeResult result) {
                if (callback != null) {
                    callback.onSuccess(result.toAccountCodeResult());
                }
            }

            @Override
            public void onFailed(TTAccountCodeResult result) {
                if (callback != null) {
                    callback.onFailed(result.toAccountCodeResult());
                }
            }
        };
    }

    public void createSuccessionCode(String successionCode, IAccountCallback<SuccessionCodeResult> callback) {
        new LoginWithoutUiManager().createSuccessionCode(successionCode, successionCodeResult(callback));
    }

    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        new LoginWithoutUiManager().querySuccessionCode(successionCodeResult(callback));
    }

    public void changeSuccessionCode(Activity activity, String successionCode, IAccountCallback<SuccessionCodeResult> callback) {
        new LoginWithoutUiManager().changeSuccessionCode(activity, successionCode, successionCodeResult(callback));
    }

    private static ICallback<TTSuccessionCodeResult> successionCodeResult(IAccountCallback<SuccessionCodeResult> callback) {
        return new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(TTSuccessionCodeResult result) {
                if (callback != null) {
                    callback.onSuccess(result.toSuccessionCodeResult());
                }
            }

            @Override
            public void onFailed(TTSuccessionCodeResult result) {
                if (callback != null) {
                    callback.onFailed(result.toSuccessionCodeResult());
                }
            }
        };
    }

    /** Releases this device's guest account; needLogout tells the game the guest was logged out. */
    public void releaseGuest(ICallback<ReleaseResult> callback) {
        ReleaseGuestManager.INSTANCE.releaseGuest(new ICallback<ReleaseGuestResult>() {
            @Override
            public void onSuccess(ReleaseGuestResult result) {
                if (callback != null) {
                    callback.onSuccess(releaseResult(result));
                }
            }

            @Override
            public void onFailed(ReleaseGuestResult result) {
                if (callback != null) {
                    callback.onFailed(releaseResult(result));
                }
            }
        });
    }

    private static ReleaseResult releaseResult(ReleaseGuestResult guestResult) {
        ReleaseResult result = new ReleaseResult();
        if (guestResult != null) {
            result.gsdkError = guestResult.gsdkError != null ? guestResult.gsdkError
                    : new GSDKError(guestResult.code, guestResult.message);
            result.needLogout = guestResult.data != null && guestResult.data.is_visitor;
        }
        return result;
    }

    public void cancelLogoff(IAccountCallback<GSDKError> callback) {
        CancelLogoffManager.INSTANCE.startCancelLogoff(callback);
    }

    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        accountService().getHistoryAccounts(callback);
    }

    public void deleteHistoryAccount(long userId, ICallback<Boolean> callback) {
        accountService().deleteHistoryAccount(userId, callback);
    }

    /** Logged in for the game: the channel login gave an access token that no logout cleared. */
    public boolean isLogin() {
        IGameSdkConfigService configService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        return configService != null && !TextUtils.isEmpty(configService.getAccessToken());
    }

    public boolean isAutoLogin() {
        return accountService().isAutoLogin();
    }

    public void setupFacebookAutoEnabled(boolean autoEnabled) {
        FacebookSdk.setAutoInitEnabled(autoEnabled);
    }

    private static <T> ICallback<T> forward(IAccountCallback<T> callback) {
        return new ICallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(T result) {
                if (callback != null) {
                    callback.onFailed(result);
                }
            }
        };
    }
}
