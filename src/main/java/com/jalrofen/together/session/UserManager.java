/*
 * Drives the account session. verifyUser starts server verification, and UserVerifyCallback
 * handles the result; once user info is fetched, onLogin starts the per-user services: settings,
 * IM, friends, blocklist, heartbeat and rating polling. handleUserLogin and handleUserRegister
 * open the main screen or role creation, depending on whether the account exists. The logout and
 * showLogoutDialog paths stop the heartbeat and polling, then sign out of the Rocket account SDK.
 * On success they clear per-user state through onUserLogout and return to the login screen. Shared
 * state lives in UserSession static fields and in the public static flags here, so it is
 * process-wide.
 */
package com.jalrofen.together.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebStorage;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.CreateRoleActivity;
import com.jalrofen.together.activity.LoginActivity;
import com.jalrofen.together.activity.MainActivity;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.WorldStayPage;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.bridge.unity.UnityInitState;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.im.UserInfoManager;
import com.jalrofen.together.model.BlockedUser;
import com.jalrofen.together.model.GeneralSettings;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.event.BlockListLoadEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.net.ServerPingManager;
import com.jalrofen.together.notice.NoticeManager;
import com.jalrofen.together.rating.RatingManager;
import com.jalrofen.together.replay.ReplayRecorder;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.memory.SettingsManager;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserManager {

    private static final String TAG = CommonUtil.addAppPrefix("UserManager");

    /**
     * Set when verifyUser starts. UserVerifyCallback clears it when verification passes the ban
     * checks or ends in its generic failure branch. It is volatile so reads on other threads see
     * the latest write.
     */
    public static volatile boolean loginInProgress = false;

    // Used for querying blocklist
    public static int pageSize = 50;

    /**
     * Records which entry path ran last. handleUserLogin sets it false and handleUserRegister sets
     * it true, before any screen is opened.
     */
    public static boolean fromRegister = false;

    /**
     * Package-level accessor so UserVerifyCallback logs under the same tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Lets UserVerifyCallback start the post-login services after user info has been fetched,
     * while onUserLogin stays private.
     */
    static void onLogin() {
        onUserLogin();
    }

    /**
     * Callbacks for one verifyUser run. onVerified fires once the ban checks pass and before the
     * user info request. onLoginComplete fires after that request succeeds and onLogin has run.
     * onFailure fires on a confirmed ban (code 0), a failed verify or a failed info fetch.
     */
    public interface LoginCallback {

        void onLoginComplete();

        void onVerified();

        void onFailure(int code, String message);
    }

    /**
     * Marks a login as in progress and sends the verification request. UserVerifyCallback keeps
     * the same callback and openId so a retry can call this method again.
     */
    public static void verifyUser(String openId, LoginCallback callback) {
        loginInProgress = true;
        HamletApi.verifyUser(openId, new UserVerifyCallback(callback, openId));
    }

    /**
     * Precondition: UserSession.userInfo and its user_basic must be set, normally by
     * fetchUserInfo, because the open id is read without a null check. An existing account opens
     * MainActivity, closes the current LoginActivity if any, and runs the callback. Otherwise role
     * creation starts with role key 0 and the callback is handed to it instead of being run here.
     */
    public static void handleUserLogin(Context context, int loginType, VoidCallback callback) {
        if (context == null) {
            HamletLogUtil.e(TAG, "handleUserLogin fail, context null");
            return;
        }
        UserManager.fromRegister = false;
        // Registers the login type, open id and server id with the secure service before any
        // screen change.
        Rocket.getInstance().getComponent(ISecureService.class).setUserInfo(loginType, UserSession.userInfo.user_basic.open_id, String.valueOf(HamletEnvironment.UrlConfig.getServerId()));
        if (UserSession.isAccountCreated()) {
            Activity currentlogInActivity = LoginActivity.currentInstance;
            if (currentlogInActivity != null) {
                currentlogInActivity.finish();
            }
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
            if (callback != null) {
                callback.onDone();
            }
        } else {
            CreateRoleActivity.start(context, 0L, callback);
        }
    }

    /**
     * Same routing as handleUserLogin, with three differences: it flags a registration, leaves
     * LoginActivity open, and passes the given role key to role creation.
     */
    public static void handleUserRegister(Context context, int loginType, VoidCallback callback, long rolekey) {
        if (context == null) {
            HamletLogUtil.e(TAG, "handleUserLogin fail, context null");
            return;
        }
        UserManager.fromRegister = true;
        Rocket.getInstance().getComponent(ISecureService.class).setUserInfo(loginType, UserSession.userInfo.user_basic.open_id, String.valueOf(HamletEnvironment.UrlConfig.getServerId()));
        if (UserSession.isAccountCreated()) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
            if (callback != null) {
                callback.onDone();
            }
        } else {
            CreateRoleActivity.start(context, rolekey, callback);
        }
    }

    /**
     * stopServices runs before the SDK call. The heartbeat and rating polling stop and
     * HamletApi.logout is sent even if the SDK logout then fails. The game id and timestamp values
     * reach closeGame only when the Unity screen is in the foreground.
     */
    public static void logout(Activity context, int gameIdMsg, String gameTimestamp_openidMsg) {
        stopServices();
        Rocket.getInstance().logout(context, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                if (UnityActivity.isForeground) {
                    GameController.instance.closeGame(1, gameIdMsg, null, gameTimestamp_openidMsg);
                }
                onUserLogout();
                Activity activity = HamletApplication.getInstance().getCurrentActivity();
                Intent intent = new Intent(activity, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK starts LoginActivity as the root of a fresh task and
                // drops the existing back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                MainActivity.finishActivity();
            }

            @Override
            public void onFailed(@Nullable UserInfoResult userInfoResult) {
                ToastUtil.showErrorToast(context);
            }
        });

    }



    /**
     * Returns the cached ids when UserSession.blockedUserIds is non-null; null means not loaded,
     * so the first call pages through the server list. On completion it replaces the cache and
     * records each openid to user_id mapping. It skips null entries and empty openids, then posts
     * BlockListLoadEvent.
     */
    public static void getBlocklist(ResultCallback<List<String>> callback) {
        HamletLogUtil.d(TAG, "getAllBlocklist");
        if (UserSession.blockedUserIds != null) {
            if (callback != null) callback.onSuccess(UserSession.blockedUserIds, 0, "");
            return;
        }
        List<BlockedUser> temp = new ArrayList<>();
        loadBlocklistPage(temp, 0, new ResultCallback<List<BlockedUser>>() {
            @Override
            public void onSuccess(@Nullable List<BlockedUser> data, int code, String message) {
                UserSession.blockedUserIds = new ArrayList<>();
                if (data != null) {
                    for (BlockedUser user : data) {
                        if (user != null && !TextUtils.isEmpty(user.openid)) {
                            UserSession.blockedUserIds.add(user.openid);
                            UserInfoManager.getInstance().cacheIdMapping(user.openid, user.user_id);
                        }
                    }
                }
                if (callback != null)
                    callback.onSuccess(UserSession.blockedUserIds, 0, "");
                EventBus.getDefault().post(new BlockListLoadEvent());
            }

            @Override
            public void onFailure(@Nullable List<BlockedUser> data, int code, String message) {

            }
        });
    }

    /**
     * Fetches pages recursively, appending each one to the shared result list until hasMore is
     * false. The next call's page argument is the previous value plus the count just received, so
     * with full 50-item pages it goes 0, 50, 100. A missing body or list, or a failed request,
     * ends the walk and passes whatever was gathered to onSuccess.
     */
    private static void loadBlocklistPage(List<BlockedUser> result, int page, ResultCallback<List<BlockedUser>> callback) {
        HamletApi.getBlockedUsers(page, pageSize, new ResultCallback<PageModel<BlockedUser>>() {
            @Override
            public void onSuccess(@Nullable PageModel<BlockedUser> data, int code, String message) {
                if (data != null && data.getList() != null) {
                    List<BlockedUser> finalData = data.getList();
                    HamletLogUtil.d(getTag(), "getBlocklistPage, page data count:" + finalData.size());
                    result.addAll(finalData);
                    if (!data.hasMore()) {
                        HamletLogUtil.d(getTag(), "getBlocklistPage, total reached");
                        callback.onSuccess(result, code, message);
                    } else {
                        HamletLogUtil.d(getTag(), "getBlocklistPage, fetch next page");
                        loadBlocklistPage(result,page+finalData.size(), callback);
                    }
                } else {
                    // Sends an empty response into the failure handler below, which still delivers
                    // the partial result.
                    onFailure(data, code, message);
                }
            }

            @Override
            public void onFailure(@Nullable PageModel<BlockedUser> data, int code, String message) {
                if (callback != null) {
                    callback.onSuccess(result, code, message);
                }
            }
        });
    }



    /**
     * Requests the current user's info by open id, passing two fixed numeric arguments. A
     * successful result is stored in UserSession.userInfo before it is forwarded, so later readers
     * such as handleUserLogin and applyGeneralSettings see it.
     */
    public static void fetchUserInfo(ResultCallback<UserInfo> callback) {
        HamletApi.getUserInfoByOpenId(UserSession.getOpenId(),
                127,
                29,
                new ResultCallback<UserInfo>() {
                    @Override
                    public void onFailure(UserInfo data, int code, String message) {
                        if (callback != null) {
                            callback.onFailure(data, code, message);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfo data, int code, String message) {
                        UserSession.userInfo = data;
                        if (callback != null) {
                            callback.onSuccess(data, code, message);
                        }
                    }
                });
    }

    /**
     * The local blocklist, that user's cached info and the Unity side are updated only after the
     * server confirms. A failure leaves local state untouched.
     */
    public static void blockUser(String userOpenId, ResultCallback<Object> callback) {
        HamletApi.blockUser(userOpenId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                UserSession.addBlockedUser(userOpenId);
                UserInfoManager.getInstance().fetchInfoByOpenId(userOpenId, null);
                UnityBridge.notifyBlockPeopleListChanged();
                if (callback != null) callback.onSuccess(data, code, message);
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                if (callback != null) callback.onFailure(data, code, message);
            }
        });
    }

    /**
     * Mirror of blockUser: the user is removed locally only after the server confirms the unblock.
     */
    public static void unblockUser(String userOpenId, ResultCallback<Object> callback) {
        HamletApi.unblockUser(userOpenId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                UserSession.removeBlockedUser(userOpenId);
                UserInfoManager.getInstance().fetchInfoByOpenId(userOpenId, null);
                UnityBridge.notifyBlockPeopleListChanged();
                if (callback != null) callback.onSuccess(data, code, message);
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                if (callback != null) callback.onFailure(data, code, message);
            }
        });
    }

    /**
     * Signs out of the account SDK from the current activity and clears session state on success.
     * It does not stop services or change screens. The ban dialogs in UserVerifyCallback call it
     * before reporting failure.
     */
    public static void logoutGsdk() {
        Rocket.getInstance().logout(HamletApplication.getInstance().getCurrentActivity(), new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                onUserLogout();
            }

            @Override
            public void onFailed(@Nullable UserInfoResult userInfoResult) {
                HamletLogUtil.e(TAG, "gsdkLogout onFailed: " + userInfoResult);
            }
        });

    }

    /**
     * Asks for confirmation first. On confirm, services stop before the SDK logout. On success, an
     * open game closes with zero ids, the session is cleared, and the login screen starts while
     * this activity and MainActivity finish. On failure the dialog closes with an error toast and
     * session state is kept.
     */
    public static void showLogoutDialog(Activity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(activity.getString(R.string.is_log_out));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopServices();
                Rocket.getInstance().logout(activity, new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable UserInfoResult userInfoResult) {
                        dialog.dismiss();
                        if (UnityActivity.isForeground) {
                            GameController.instance.closeGame(0, 0, null, "");
                        }
                        onUserLogout();
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                        MainActivity.finishActivity();
                    }

                    @Override
                    public void onFailed(@Nullable UserInfoResult userInfoResult) {
                        dialog.dismiss();
                        ToastUtil.showErrorToast(activity);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Must run after UserSession.userInfo is stored, because applyGeneralSettings reads it.
     * getBlocklist(null) fills the UserSession cache without a caller. stopServices stops the
     * heartbeat and rating polling started here.
     */
    private static void onUserLogin() {
        HamletLogUtil.d(TAG, "onUserLogin");
        applyGeneralSettings(UserSession.userInfo);
        ServerPingManager.instance.fetchRegionPings(null);
        IM.getInstance().login();
        FriendManager.INSTANCE.getAllFriends(null);
        getBlocklist(null);
        WorldStayPage.reportSavedStayTime();
        GuideUtil.loadGuideIfNeeded();
        startHeartbeat();
        RatingManager.startPolling();
    }

    /**
     * Clears per-user state in memory and storage, including all WebView web storage via
     * WebStorage. Replay data is only scheduled for clearing, not removed here.
     */
    private static void onUserLogout() {
        HamletLogUtil.d(TAG, "onUserLogout");
        GuideUtil.resetGuideState();
        UserSession.reset();
        WebStorage.getInstance().deleteAllData();
        SettingsManager.INSTANCE.resetGeneralSettings();
        NoticeManager.INSTANCE.clear();
        ReplayRecorder.INSTANCE.scheduleDelayedClear();
        IM.getInstance().logout();
        AvatarManager.getInstance().clear();
        UnityInitState.markUnityInitReset();
        UserInfoManager.getInstance().clearMemoryCache();
    }

    /**
     * Stops the repeating heartbeat and rating polling. stopHeartbeat also sends HamletApi.logout.
     */
    private static void stopServices() {
        stopHeartbeat();
        RatingManager.stopPolling();
    }

    /**
     * Removing any queued keepAliveTask first keeps a repeated login from running two heartbeat
     * loops. The first beat goes out 60 seconds (60 * 1000 ms) after this call.
     */
    private static void startHeartbeat() {
        Handler MainHandler = ThreadUtil.getMainHandler();
        MainHandler.removeCallbacks(keepAliveTask);
        MainHandler.postDelayed(keepAliveTask, 60 * 1000L);
    }

    private static void stopHeartbeat() {
        ThreadUtil.getMainHandler().removeCallbacks(keepAliveTask);
        HamletApi.logout();
    }

    /**
     * Loads stored settings even when userInfo is null, then overlays the "general" object from
     * the user_basic.settings JSON string, e.g. {"general":{...}}. An empty string or a missing
     * "general" key only logs. Parse and decode exceptions are caught and logged, and a null
     * decode result is ignored; each of these leaves the loaded settings as they are.
     */
    private static void applyGeneralSettings(UserInfo userInfo) {
        SettingsManager.INSTANCE.load();
        if (userInfo == null) return;
        try {
            if (!TextUtils.isEmpty(userInfo.user_basic.settings)) {
                JSONObject settingsJson = new JSONObject(userInfo.user_basic.settings);
                JSONObject generalSettingsJson = settingsJson.optJSONObject("general");
                if (generalSettingsJson == null) {
                    HamletLogUtil.e(TAG, "general setting = null");
                    return;
                }
                String generalSettingsStr = generalSettingsJson.toString();
                HamletLogUtil.d(TAG, "generalSettings string:" + generalSettingsStr);
                GeneralSettings generalSettings = JsonUtil.decodeJsonType(generalSettingsStr, GeneralSettings.class);
                if (generalSettings != null) {
                    SettingsManager.INSTANCE.updateGeneralSettings(generalSettings);
                }
            } else {
                HamletLogUtil.e(TAG, "no user_basic.settings");
            }
        } catch (Exception e) {
            HamletLogUtil.eWithThrowable(TAG, "convert settings fail", e);
        }
    }

    /**
     * Sends one heartbeat and reposts itself on the main handler, giving one beat per minute until
     * stopHeartbeat removes it.
     */
    private static final Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            HamletApi.sendHeartbeat();
            ThreadUtil.getMainHandler().postDelayed(this, 60 * 1000L);
        }
    };
}
