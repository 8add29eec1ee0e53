package com.bytedance.ttgame.sdk.module.account.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import java.util.List;

/**
 * The account (passport) login engine. Every kind of login ends in a TTUserInfoResult: its user is
 * the account the channel login then turns into the game's access token. Screens report through a
 * LoginStatusEvent of their type, which the engine hands to the caller of that screen.
 */
public interface ITTAccountService extends IModuleApi {

    /** Applies the channel's account settings and sets the login providers up. */
    void init(TTAccountConfig config);

    /** The login panel (type 1). */
    void openLoginPanel(Activity activity, ICallback<TTUserInfoResult> callback);

    /** The panel of history accounts to switch to (type 2). */
    void openSwitchPanel(Activity activity, ICallback<TTUserInfoResult> callback);

    /** Logs in with one platform (user type) without showing the panel (type 6). */
    void loginWithoutUI(Activity activity, int userType, ICallback<TTUserInfoResult> callback);

    /** Logs in with a token of the host app (cloud gaming), without a screen (type 6). */
    void loginWithToken(Activity activity, String token, ICallback<TTUserInfoResult> callback);

    /** Creates a new guest account on this device and logs in with it (type 6). */
    void createVisitor(Activity activity, ICallback<TTUserInfoResult> callback);

    /** Connects a platform account to the last logged-in account (type 8). */
    void connectAccount(Activity activity, int userType, ICallback<TTUserInfoResult> callback);

    /** The account management screen (type 3). */
    void openAccountManagement(Activity activity, ICallback<TTUserInfoResult> callback);

    /**
     * Binds a platform account to the logged-in account without the management screen (type 7).
     * extra is a JSON object of the values the bind needs ("mobile" and "code" for a phone,
     * "email", "code" and "email_password" for an email), or null.
     */
    void bind(Activity activity, int userType, String extra, ICallback<TTUserInfoResult> callback);

    /** Unbinds a platform account (type 10); extra as for bind. */
    void unbind(Activity activity, int userType, String extra, ICallback<TTUserInfoResult> callback);

    /**
     * Binds a platform account that is bound to another account (type 11): force 1 takes the
     * binding over, 0 gives up; password confirms it.
     */
    void forceRebind(Activity activity, int userType, int force, String password, ICallback<TTUserInfoResult> callback);

    /** Logs in again with the last account's stored token. */
    void autoLogin(ICallback<TTUserInfoResult> callback);

    /** Logs in with the history account of the given game user id. */
    void switchAccount(long userId, ICallback<TTUserInfoResult> callback);

    void getHistoryAccounts(ICallback<List<UserInfoData>> callback);

    void deleteHistoryAccount(long userId, ICallback<Boolean> callback);

    boolean isAutoLogin();

    boolean isLogin();

    TTUserInfo getUserInfo();

    UserInfoData getUserInfoData();

    /** Forgets the logged-in user after a logout. */
    void afterLogout(Context context);
}
