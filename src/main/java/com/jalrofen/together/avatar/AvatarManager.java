/*
 * Keeps the user's avatar state in one singleton: a cached list of owned avatars, the avatar being
 * tried on, and pending clone requests to other players. Changes go to the server through
 * HamletApi and are announced as EventBus events, while in-game changes go to Unity through
 * UnityBridge. A clone request runs from tryOnUserAvatar through a distance check to either a
 * direct try-on or sendCloneRequest, which records the target in cloneRequestingMap and arms an
 * 11-second timeout. handleCloneReply clears that entry and, on reply 0, queues a
 * CloneAcceptNotice. The receiving side is handled by handleCloneRequest and replyCloneRequest.
 */
package com.jalrofen.together.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.tunnel.BridgeResponder;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.HamletError;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.event.AvatarFetchEvent;
import com.jalrofen.together.model.event.AvatarRemoveEvent;
import com.jalrofen.together.model.event.AvatarUseEvent;
import com.jalrofen.together.model.event.MyAvatarListRefreshEvent;
import com.jalrofen.together.model.event.UsingAvatarUpdateEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.notice.NoticeManager;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.room.UserPanel;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.util.unityrpc.UnityRpcCallback;
import com.jalrofen.together.util.unityrpc.UnityRpcUtil;
import com.jalrofen.together.view.TryOnAvatarBar;
import com.jalrofen.together.view.dialog.AvatarDialog;
import com.jalrofen.together.view.dialog.AvatarManageDialog;
import com.jalrofen.together.view.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class AvatarManager {

    private static final String TAG = CommonUtil.addAppPrefix("AvatarManager");

    /**
     * Lazily created singleton; volatile so that the double-checked locking in getInstance
     * publishes a fully built instance.
     */
    private volatile static AvatarManager instance;
    /**
     * Cached owned avatars. Null until the first successful load, and replaced by the server's
     * list object on every reload.
     */
    private List<Avatar> myAvatarList;

    private Avatar operatingAvatar; // 展示页面操作的Avatar
    /**
     * Non-null while a try-on is active. Set by tryOnAvatar, swapped by onTryOnAvatarChecked when
     * the bundle changes, and cleared with tryOnType by cancelTryOnAvatar.
     */
    private volatile Avatar tryOnAvatar;
    private volatile int tryOnType = 0;
    /**
     * Key is the target player's openId and value is the avatar requested. An entry lives from
     * sendCloneRequest until a reply, a send failure or the timeout removes it, and while it
     * exists tryOnUserAvatar refuses a second request to that player.
     */
    private final Map<String, Avatar> cloneRequestingMap = new ConcurrentHashMap<>(); // 正在等待转换结果的请求

    private final static int MSG_CLONE_REQUEST_TIMEOUT = 1;
    /**
     * Lets only one requestTryOn lookup run at a time; it is reset in both the success and failure
     * paths.
     */
    private volatile boolean avatarInfoRequesting = false;

    /**
     * Runs on the main looper; its only message is the per-target clone timeout, whose obj is the
     * interned openId.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLONE_REQUEST_TIMEOUT:
                    if (msg.obj instanceof String) {
                        String openId = (String) msg.obj;
                        // A timed-out entry is dropped silently; a late reply then reports an
                        // empty request_avatar_id and, on reply 0, queues a notice whose avatar is
                        // null.
                        cloneRequestingMap.remove(openId);
                        HamletLogUtil.d(TAG, "handle MSG_CLONE_REQUEST_TIMEOUT, remove " + openId + " from mCloneRequestingMap");
                    } else {
                        HamletLogUtil.e(TAG, "handle MSG_CLONE_REQUEST_TIMEOUT, obj not String");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static AvatarManager getInstance() {
        if (instance == null) {
            synchronized (AvatarManager.class) {
                if (instance == null) {
                    instance = new AvatarManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the cached list contents, the operating avatar and all pending clone requests; unlike
     * reset, it leaves any try-on in place.
     */
    public void clear() {
        clearCloneRequests();
        operatingAvatar = null;
        if (myAvatarList != null) {
            myAvatarList.clear();
        }
    }

    /**
     * Removing by what alone cancels every pending timeout, whatever openId it carries.
     */
    public void clearCloneRequests() {
        cloneRequestingMap.clear();
        handler.removeMessages(MSG_CLONE_REQUEST_TIMEOUT);
    }

    /**
     * Ends pending clone requests and any try-on; passing false clears local state and hides the
     * bar without telling Unity.
     */
    public void reset() {
        clearCloneRequests();
        cancelTryOnAvatar(false);
    }

    /**
     * A null avatar or empty id fails at once with -9999 and never reaches the network. On success
     * the avatar is marked fetched, which also forces a list reload.
     */
    public void setAvatarStatus(final Avatar avatar, int status, final ResultCallback<Object> callback) {
        if (avatar == null || TextUtils.isEmpty(avatar.avatar_id)) {
            if (callback != null) {
                callback.onFailure(null, -9999, "param error");
            }
            return;
        }
        HamletApi.addUserAvatar(avatar.avatar_id, status, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                notifyAvatarFetched(avatar);
                if (callback != null) {
                    callback.onSuccess(data, code, message);
                }
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                // Error -229999 starts a fresh list load before the failure is passed on; the
                // callback does not wait for that load.
                if (code == -229999) {
                    refreshAvatarList(true, null);
                }
                if (callback != null) {
                    callback.onFailure(data, code, message);
                }
            }
        });
    }

    /**
     * While a try-on is active, the tried-on avatar wins over the applied one.
     */
    public Avatar getCurrentAvatar() {
        return isTryingOn() ? getTryOnAvatar() : getAppliedAvatar();
    }

    /**
     * Uses the cache when it holds items; refreshAvatarList(true, ...) forces a reload.
     */
    public void fetchAvatarList(ResultCallback<List<Avatar>> callback) {
        loadAvatarList(false, true, callback);
    }

    public void refreshAvatarList(boolean refresh, ResultCallback<List<Avatar>> callback) {
        loadAvatarList(refresh, true, callback);
    }

    /**
     * The cache counts as a miss when it is null or empty, so an account with no avatars reloads
     * on every call. A hit answers synchronously with code 0 and an empty message, and posts no
     * event.
     */
    public void loadAvatarList(boolean refresh, boolean postEvent, ResultCallback<List<Avatar>> callback) {
        if (myAvatarList == null || myAvatarList.isEmpty() || refresh) {
            HamletApi.getUserAvatars(new ResultCallback<List<Avatar>>() {
                @Override
                public void onSuccess(List<Avatar> data, int code, String message) {
                    // Callers receive this same list object, so later edits such as removeAll in
                    // removeAvatars show through to them.
                    myAvatarList = data;
                    HamletLogUtil.d(TAG, "getAvatarList onSuccess, data:" + CommonUtil.listSizeText(myAvatarList));
                    if (postEvent) {
                        EventBus.getDefault().post(new MyAvatarListRefreshEvent());
                    }
                    if (callback != null) {
                        callback.onSuccess(myAvatarList, code, message);
                    }
                }

                @Override
                public void onFailure(List<Avatar> data, int code, String message) {
                    HamletLogUtil.e(TAG, "getAvatarList onFailure code:" + code + ", message:" + message);
                    if (callback != null) {
                        // On failure the callback gets the previous cache, which may be null,
                        // rather than the response data.
                        callback.onFailure(myAvatarList, code, message);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(myAvatarList, 0, "");
            }
        }
    }

    public Avatar getTryOnAvatar() {
        return tryOnAvatar;
    }

    public int getTryOnType() {
        return tryOnType;
    }

    /**
     * Self-created avatars count as owned even when fetched is false; null is never owned.
     */
    private static boolean isAvatarOwned(Avatar avatar) {
        if (avatar == null) {
            return false;
        }
        if (avatar.isSelfCreated()) {
            return true;
        }
        return avatar.fetched;
    }

    /**
     * Public wrapper that cancels the timeout and drops the map entry for openId; null is ignored.
     */
    public void finishCloneRequesting(String openId) {
        finishCloneRequest(openId);
    }

    /**
     * 处理对方对换装请求的回复
     */
    public void handleCloneReply(String openId, String name, String head, String avatarId, int reply) {
        if (openId == null) {
            HamletLogUtil.e(TAG, "handleReceiveCloneReply, userId null");
            return;
        }
        // The requested avatar must be read before finishCloneRequest removes it from the map;
        // after a timeout this is null.
        Avatar requestAvatar = cloneRequestingMap.get(openId);
        HamletLogUtil.d(TAG, "handleReceiveCloneReply: player:" + name + ", reply:" + reply);
        finishCloneRequest(openId);
        // Reply codes map to reported statuses 0→1, 1→2, 2→3, 3→4 and 4→5; any other reply only
        // ends the request.
        if (reply == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("playerName", name);
            showToastWithParams(R.string.client_agreed_request_tips, params);
            reportCloneResult(openId, requestAvatar, 2);
        } else if (reply == 2) {
            Map<String, Object> params = new HashMap<>();
            params.put("playerName", name);
            showToastWithParams(R.string.client_try_on_failed_slot_too_far, params);
            reportCloneResult(openId, requestAvatar, 3);
        } else if (reply == 3) {
            reportCloneResult(openId, requestAvatar, 4);
        } else if (reply == 4) {
            reportCloneResult(openId, requestAvatar, 5);
        } else if (reply == 0) {
            // Reply 0 closes the user panel and queues a CloneAcceptNotice that carries the avatar
            // read from the map.
            reportCloneResult(openId, requestAvatar, 1);
            UserPanel.dismissPanel();
            NoticeManager.INSTANCE.addNotice(new CloneAcceptNotice(this, head, name, openId, requestAvatar));
        }
    }

    /**
     * 处理收到的换装请求：先回复请求方，再加入确认通知
     */
    public void handleCloneRequest(String avatarId, String openId, String playerName, String headPortrait, BridgeResponder
            responder) {
        // The answer carries this user's openId and name. Code 1000 is sent when notices are
        // blocked, and then no confirm notice is queued; the sender's sendCloneRequest shows a
        // not-allowed toast for 1000.
        Map<String, Object> result = new HashMap<>();
        result.put("userId", UserSession.getOpenId());
        result.put("player", UserSession.getNameSafe());
        if (NoticeManager.INSTANCE.isBlocked()) {
            result.put("code", 1000);
            responder.callResult(result);
        } else {
            result.put("code", 0);
            responder.callResult(result);
            // The responder is answered before the notice is queued, so code 0 only confirms
            // delivery; this user's decision comes later through replyCloneRequest.
            NoticeManager.INSTANCE.addNotice(new TryOnConfirmNotice(this, headPortrait, playerName, openId, avatarId));
        }
    }

    /**
     * Marks the avatar fetched and stamps bought_time in whole seconds, so 12,345,678 ms becomes
     * 12,345. It then posts an AvatarFetchEvent and forces a list reload.
     */
    public static void notifyAvatarFetched(Avatar avatar) {
        HamletLogUtil.d(TAG, "notifyAvatarFetched:" + (avatar == null ? null : avatar.avatar_id));
        if (avatar == null) {
            return;
        }
        avatar.fetched = true;
        avatar.bought_time = System.currentTimeMillis() / 1000;
        AvatarFetchEvent avatarFetchEvent = new AvatarFetchEvent();
        avatarFetchEvent.avatar = avatar;
        EventBus.getDefault().post(avatarFetchEvent);
        AvatarManager.getInstance().refreshAvatarList(true, null);
    }

    /**
     * Only posts an event; the cache itself is trimmed by removeAvatars.
     */
    public static void notifyAvatarRemoved(List<Avatar> avatars) {
        HamletLogUtil.d(TAG, "notifyAvatarRemoved:" + CommonUtil.listSizeText(avatars));
        AvatarRemoveEvent avatarRemoveEvent = new AvatarRemoveEvent();
        avatarRemoveEvent.avatarList = avatars;
        EventBus.getDefault().post(avatarRemoveEvent);
    }

    /**
     * The event is posted even when avatar is null.
     */
    public static void notifyAvatarUsed(Avatar avatar) {
        HamletLogUtil.d(TAG, "notifyAvatarUsed:" + (avatar == null ? null : avatar.avatar_id));
        AvatarUseEvent useEvent = new AvatarUseEvent();
        useEvent.avatar = avatar;
        EventBus.getDefault().post(useEvent);
    }

    /**
     * Membership uses Avatar.equals, so a different instance that compares equal counts as
     * present.
     */
    public boolean isInAvatarList(Avatar avatar) {
        if (avatar == null || myAvatarList == null) {
            return false;
        }
        for (Avatar item : myAvatarList) {
            if (item != null && item.equals(avatar)) {
                return true;
            }
        }
        return false;
    }

    public boolean isTryingOn() {
        return tryOnAvatar != null;
    }

    public interface TryOnCallback {
        void onError(HamletError error);

        void onSuccess();
    }

    /**
     * Does nothing when no user info is loaded, so getAppliedAvatar keeps returning null.
     */
    public static void setAppliedAvatar(Avatar avatar) {
        if (UserSession.userInfo != null) {
            UserSession.userInfo.applied_avatar = avatar;
        }
    }

    public static boolean isAppliedAvatar(Avatar avatar) {
        if (avatar == null) {
            return false;
        }
        return avatar.equals(getAppliedAvatar());
    }

    public static Avatar getAppliedAvatar() {
        if (UserSession.userInfo != null) {
            return UserSession.userInfo.applied_avatar;
        }
        return null;
    }

    /**
     * Checks run in order and the first failure returns false: SDK user-info error, missing target
     * info or applied avatar, checkTryOnError, a block in either direction, then clone setting 2.
     * The missing-info case never toasts; the others toast only when showToast is true.
     */
    public static boolean canTryOn(UserInfo curUserInfo, final Avatar avatar, String sdkUserInfoErrorMessage, boolean showToast) {
        if (!TextUtils.isEmpty(sdkUserInfoErrorMessage)) {
            if (showToast) {
                showToast(R.string.client_paracraft_sdk_user_info_error);
            }
            return false;
        }
        if (curUserInfo == null || curUserInfo.applied_avatar == null) {
            return false;
        }
        // ignoreCloneable is false here, so a non-cloneable avatar fails; with showToast true, an
        // owned avatar also opens the use-it dialog.
        HamletError error = checkTryOnError(avatar, false, showToast, null);
        if (error != null) {
            return false;
        }
        if (curUserInfo.user_interaction != null) {
            if (curUserInfo.user_interaction.blocked) {
                if (showToast) {
                    showToast(R.string.client_try_on_blocked_target_tips);
                }
                return false;
            }
            if (curUserInfo.user_interaction.block_me) {
                if (showToast) {
                    showToast(R.string.client_try_on_block_by_target_tips);
                }
                return false;
            }
        }
        if (curUserInfo.getAvatarCloneSetting() == 2) {
            if (showToast) {
                showToast(R.string.client_try_on_disable_target_tips);
            }
            return false;
        }

        return true;
    }

    /**
     * Picks the first matching case: invalid, already applied, owned, not cloneable or not public,
     * otherwise success. Each case calls the callback once, except an owned avatar with showToast
     * true: there TRYON_CONTAINS is returned at once and the callback fires later from a dialog
     * button.
     */
    private static HamletError checkTryOnError(final Avatar avatar, boolean ignoreCloneable, boolean showToast, TryOnCallback callback) {
        HamletError error = null;
        // avatar must be non-null, as it is dereferenced before any check.
        if (!avatar.is_valid) {
            error = HamletError.TRYON_INVALID;
            if (showToast) {
                showToast(R.string.client_cant_try_on_compulsory);
            }
            if (callback != null) {
                callback.onError(error);
            }
        } else if (avatar.equals(AvatarManager.getAppliedAvatar())) {
            error = HamletError.TRYON_USING;
            if (showToast) {
                showToast(R.string.client_cant_try_on_applied);
            }
            if (callback != null) {
                callback.onError(error);
            }
        } else if (AvatarManager.isAvatarOwned(avatar)) {
            error = HamletError.TRYON_CONTAINS;
            if (!showToast) {
                if (callback != null) {
                    callback.onError(error);
                }
            } else {
                // This dialog is built on the app's current activity, not on the Unity activity
                // that getContext prefers.
                Context context = HamletApplication.getInstance().getCurrentActivity();
                MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(StarlingUtil.getContextString(context,
                        R.string.client_try_on_applied_compulsory_already_contains));
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onError(HamletError.TRYON_CONTAINS_CANCEL);
                        }
                        dialog.dismiss();
                    }
                });
                // Choosing use reports TRYON_CONTAINS_USE, applies the avatar through useAvatar
                // and toasts the outcome.
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onError(HamletError.TRYON_CONTAINS_USE);
                        }
                        AvatarManager.useAvatar(avatar, new ResultCallback<Object>() {
                            @Override
                            public void onFailure(@Nullable Object data, int code, String message) {
                                ToastUtil.showToast(StarlingUtil.getContextString(context,
                                        R.string.client_apply_avatar_failed));
                            }

                            @Override
                            public void onSuccess(@Nullable Object data, int code, String message) {
                                ToastUtil.showToast(StarlingUtil.getContextString(context,
                                        R.string.client_apply_avatar_success));
                            }
                        });
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else if (!avatar.isCloneable() && !ignoreCloneable || !avatar.isPublic()) {
            error = HamletError.TRYON_CANT_CLONE;
            if (showToast) {
                showToast(R.string.client_try_on_dont_support_cloning);
            }
            if (callback != null) {
                callback.onError(error);
            }
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
        return error;
    }

    public void setOperatingAvatar(Avatar operatingAvatar) {
        this.operatingAvatar = operatingAvatar;
    }

    /**
     * isHome picks AvatarDialog, otherwise AvatarManageDialog; an empty or missing cache only
     * logs.
     */
    public void showAvatarManageDialog(boolean isHome, boolean showWarning) {
        if (myAvatarList == null || myAvatarList.isEmpty()) {
            HamletLogUtil.e(TAG, "showAvatarManageDialog, not mMyAvatarList");
        } else {
            Dialog dialog = isHome ? new AvatarDialog(getContext(), myAvatarList, showWarning) : new AvatarManageDialog(getContext(), myAvatarList, showWarning);
            dialog.show();
        }
    }

    /**
     * removeMessages matches obj by reference, so the id is interned to hit the same String
     * instance that scheduleCloneTimeout posted.
     */
    private void finishCloneRequest(String openId) {
        if (openId != null) {
            HamletLogUtil.d(TAG, "finishCloneRequesting:" + openId);
            handler.removeMessages(MSG_CLONE_REQUEST_TIMEOUT, openId.intern());
            cloneRequestingMap.remove(openId);
        }
    }

    /**
     * A null avatar is reported with an empty request_avatar_id.
     */
    private static void reportCloneResult(String openId, Avatar avatar, int status) {
        Map<String, Object> data = new HashMap<>();
        data.put("request_avatar_id", avatar == null ? "" : avatar.avatar_id);
        data.put("request_user_unique_id", openId);
        data.put("status", status);
        PageMonitor.getInstance().reportEvent("avatar_clone_result",
                data);
    }

    private static void showToast(int resId) {
        showToastWithParams(resId, null);
    }

    /**
     * Resolves the string with params and shows the toast on the main thread, posting there when
     * called from another thread; with no context it only logs.
     */
    private static void showToastWithParams(int resId, Map<String, Object> params) {
        Context context = getContext();
        if (context != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ToastUtil.showToast(StarlingUtil.resolveContextString(context, resId, params));
            } else {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(StarlingUtil.resolveContextString(context, resId, params));
                    }
                });
            }
        } else {
            HamletLogUtil.e(TAG, "toast failed, context null");
        }
    }

    /**
     * A null avatar or empty id aborts before any state changes.
     */
    private void sendCloneRequest(String openId, Avatar avatar, String playerName) {
        if (avatar == null) {
            HamletLogUtil.e(TAG, "sendCloneRequest abort, avatar null");
            return;
        }
        String avatarId = avatar.avatar_id;
        if (TextUtils.isEmpty(avatarId)) {
            HamletLogUtil.e(TAG, "sendCloneRequest abort, avatarId empty");
            return;
        }
        // The entry is recorded before sending, so a duplicate request is refused even while this
        // one is in flight.
        cloneRequestingMap.put(openId, avatar);
        HamletLogUtil.d(TAG, "start send request to clone avatar, openId:" + openId + ", avatarId:" + avatarId);
        Map<String, Object> request = new HashMap<>();
        request.put("avatarId", avatarId);
        request.put("userId", UserSession.getOpenId());
        request.put("player", UserSession.getNameSafe());
        request.put("headPortrait", UserSession.getHeadPortraitSafe());
        UnityRpcUtil.sendRequest("unity/AvatarCloneRequest", request, openId, new UnityRpcCallback() {
            @Override
            public void onResult(Map<String, Object> data, int code, String message) {
                HamletLogUtil.d(TAG, "sendCloneRequest callback onSuccess, code=" + code);
                // Code 0 means the peer accepted delivery, and the entry stays until a reply or
                // the timeout. Code 1000 or any other code ends the request at once.
                if (code == 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("playerName", playerName);
                    showToastWithParams(R.string.client_sent_try_on_request, params);
                } else if (code == 1000) {
                    showToast(R.string.client_try_on_not_allow);
                    finishCloneRequest(openId);
                } else {
                    showToast(R.string.client_send_try_on_request_failed);
                    finishCloneRequest(openId);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A transport failure ends the request without a toast.
                HamletLogUtil.e(TAG, "sendCloneRequest callback onFailure, code:" + code + ", message:" + message);
                finishCloneRequest(openId);
            }
        });

        // Armed after the send call; finishCloneRequest cancels it when a reply or failure arrives
        // first.
        scheduleCloneTimeout(openId);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Sends this user's identity and the result code to the requester with no callback. Codes come
     * from the confirm flow: 0 accepted in range, 1 declined, 2 too far, 3 or 4 from a cancel.
     */
    public void replyCloneRequest(String openId, String avatarId, int result) {
        HamletLogUtil.d(TAG, "replyCloneRequest: avatarId:" + avatarId + ", reply:" + result);
        Map<String, Object> data = new HashMap<>();
        data.put("avatarId", avatarId);
        data.put("userId", UserSession.getOpenId());
        data.put("player", UserSession.getNameSafe());
        data.put("headPortrait", UserSession.getHeadPortraitSafe());
        data.put("result", result);
        UnityRpcUtil.sendRequest("unity/AvatarCloneAgree", data, openId, null);
    }

    /**
     * Restarts the 11-second timer: any pending timeout for the same interned id is removed before
     * a new one is posted.
     */
    private void scheduleCloneTimeout(String openId) {
        if (openId != null) {
            HamletLogUtil.d(TAG, "checkCloneRequestTimeout:" + openId);
            String internOpenId = openId.intern();
            handler.removeMessages(MSG_CLONE_REQUEST_TIMEOUT, internOpenId);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CLONE_REQUEST_TIMEOUT, internOpenId),
                    11000L);
        }
    }

    /**
     * Prefers the running Unity activity and falls back to the app's current activity; the result
     * may still be null.
     */
    private static Context getContext() {
        Activity unityActivity = GameController.instance.getUnityActivity();
        return unityActivity == null ? HamletApplication.getInstance().getCurrentActivity() : unityActivity;
    }

    /**
     * 用当前应用的Avatar替换列表中与之相等的项
     *
     * @return 被替换项的index，没有则返回-1
     */
    public static int replaceInAvatarList(final List<Avatar> avatarList) {
        if (avatarList == null || avatarList.isEmpty()) {
            return -1;
        }
        Avatar curAvatar = getAppliedAvatar();
        if (curAvatar == null) {
            return -1;
        }
        // Only the first equal item is replaced, in the caller's own list, so that slot then holds
        // the same object as the applied avatar.
        for (int i = 0; i < avatarList.size(); i++) {
            if (curAvatar.equals(avatarList.get(i))) {
                avatarList.set(i, curAvatar);
                return i;
            }
        }
        return -1;
    }

    public static boolean canUseAvatar() {
        return checkAvatarUseEnable(true);
    }

    /**
     * Changes are refused only while the Unity activity is in the foreground and the interact
     * switch disallows in-game changes; in every other case this returns true.
     */
    public static boolean checkAvatarUseEnable(boolean showMessage) {
        if (UnityActivity.isForeground && !HamletEnvironment.getInteractSwitch().inGameAvatarChange) {
            if (showMessage) {
                ToastUtil.showToast(StarlingUtil.getContextString(HamletApplication.getInstance().getCurrentActivity(),
                        R.string.client_cant_change_avatar_in_game));
            }
            return false;
        }
        return true;
    }

    /**
     * 应用形象
     */
    public static void useAvatar(final Avatar avatar, final ResultCallback<Object> callback) {
        // A null avatar or empty id fails with -9999 before any report or request.
        if (avatar == null || TextUtils.isEmpty(avatar.avatar_id)) {
            if (callback != null) {
                callback.onFailure(null, -9999, "param error");
            }
            return;
        }

        // 统计数据上报
        Map<String, Object> data = new HashMap<>();
        data.put("change_avatar_id", avatar.avatar_id);
        Avatar appliedAvatar = getAppliedAvatar();
        data.put("old_avatar_id", appliedAvatar != null ? appliedAvatar.avatar_id : "");
        // The change is reported before the server call, so a failed apply is still counted.
        PageMonitor.getInstance().reportEvent("avatar_change", data);

        HamletApi.applyAvatar(avatar.avatar_id, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                // Flags change only on success: the new avatar is marked applying, and the old one
                // is cleared unless it equals the new one.
                avatar.applying = true;
                Avatar oldAvatar = getAppliedAvatar();
                if (oldAvatar != null && !oldAvatar.equals(avatar)) {
                    oldAvatar.applying = false;
                }
                setAppliedAvatar(avatar);
                notifyAvatarUsed(avatar);
                // In game, the new avatar is compared with what Unity shows, which is the try-on
                // avatar if there is one, else the old applied one. Expression data is cleared
                // only when they differ, and the try-on itself is not cancelled here.
                if (UnityActivity.isForeground) {
                    Avatar currentAvatar = AvatarManager.getInstance().isTryingOn() ? AvatarManager.getInstance().getTryOnAvatar() : oldAvatar;
                    boolean sameAvatar = avatar.equals(currentAvatar);
                    HamletLogUtil.d(AvatarManager.getTag(), "after use avatar, is in game, sameToCurrentAvatar:" + sameAvatar);
                    AvatarManager.getInstance().changeGameAvatarWithClear(avatar, !sameAvatar);
                }
                if (callback != null) {
                    callback.onSuccess(data, code, message);
                }
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                if (callback != null) {
                    callback.onFailure(data, code, message);
                }
            }
        });
    }

    /**
     * Asks Unity for the distance between this user and openId; DistanceCallback turns it into
     * true when it is above 5.0 and delivers the result on the main thread.
     */
    public void queryUserDistance(String openId, ResultCallback<Boolean> callback) {

        // 是否距离5米以内
        UnityBridge.getDistanceBetween2Actors(UserSession.getOpenId(), openId, new DistanceCallback(this, callback));
    }

    /**
     * Returns true and shows the limit toast plus the manage dialog when 25 or more avatars are
     * cached; a null cache passes.
     */
    public boolean checkAvatarLimit(boolean isHome) {
        if (myAvatarList != null && myAvatarList.size() >= 25) {
            ToastUtil.showToast(StarlingUtil.getContextString(getContext(), R.string.client_myworld_models_count_limit));
            showAvatarManageDialog(isHome, true);
            return true;
        }
        return false;
    }

    public void changeGameAvatar(Avatar avatar) {
        changeGameAvatarWithClear(avatar, true);
    }

    /**
     * resetStatus clears the game's expression data before Unity is told about the new avatar.
     */
    public void changeGameAvatarWithClear(Avatar avatar, boolean resetStatus) {
        HamletLogUtil.d(TAG, "changeGameAvatar, avatar:" + avatar + ", clearExpression:" + resetStatus);
        if (resetStatus) {
            GameController.instance.setExpressionData(null);
        }
        UnityBridge.notifyAvatarChange(avatar);
    }

    public void checkAvatarInfo(String avatarId) {
        checkAppliedAvatar(avatarId, true);
    }

    /**
     * Needs a non-empty avatarId and an applied avatar; the lookup itself uses the applied
     * avatar's own id.
     */
    public void checkAppliedAvatar(String avatarId, boolean isGame) {
        if (TextUtils.isEmpty(avatarId)) {
            HamletLogUtil.e(TAG, "checkCurrentAvatar, avatarId empty");
            return;
        }
        Avatar curAvatar = AvatarManager.getAppliedAvatar();
        if (curAvatar == null) {
            HamletLogUtil.e(TAG, "checkCurrentAvatar, appliedAvatar null");
            return;
        }

        // Acts only when the server copy's bundle_name differs: that copy becomes the applied
        // avatar and an update event is posted. In game, Unity also switches to it and shows a
        // notice whose text depends on is_valid.
        HamletApi.getAvatarInfo(curAvatar.avatar_id, 29, new ResultCallback<Avatar>() {
            @Override
            public void onSuccess(@Nullable Avatar serverAvatar, int code, String message) {
                if (serverAvatar == null) {
                    onFailure(serverAvatar, code, message);
                    return;
                }
                if (TextUtils.equals(curAvatar.bundle_name, serverAvatar.bundle_name)) {
                    TextUtils.equals(avatarId, curAvatar.avatar_id);
                } else {
                    setAppliedAvatar(serverAvatar);
                    EventBus.getDefault().post(new UsingAvatarUpdateEvent());
                    if (UnityActivity.isForeground && isGame) {
                        AvatarManager.this.changeGameAvatar(serverAvatar);
                        UnityActivity unityActivity = GameController.instance.getUnityActivity();
                        if (unityActivity != null) {
                            unityActivity.showNoticeDialog(serverAvatar.is_valid ? R.string.try_on_avatar_failed_unauthorized :
                                    R.string.try_on_avatar_failed_invalid, R.string.fake_confirm, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@Nullable Avatar data, int code, String message) {
            }
        });
    }

    /**
     * tag is the target's openId. After the distance check: too far gives a toast and status 3,
     * clone setting 0 tries on directly with status 1, an open request gives an in-progress toast,
     * and anything else sends a new clone request.
     */
    public void tryOnUserAvatar(String tag, UserInfo response) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (response == null || response.applied_avatar == null) {
            return;
        }
        queryUserDistance(tag, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean isTooFar, int code, String message) {
                // The Boolean means too far; a null result is treated as in range.
                if (Boolean.TRUE.equals(isTooFar)) {
                    if (response.user_basic != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("playerName", response.user_basic.getName());
                        showToastWithParams(R.string.client_try_on_failed_slot_too_far, params);

                        // Status 3 is reported only when user_basic is present, and it uses that
                        // open_id rather than tag.
                        reportCloneResult(response.user_basic.open_id, response.applied_avatar, 3);
                    }
                    return;
                }
                if (response.getAvatarCloneSetting() == 0) {
                    HamletLogUtil.d(TAG, "user allow clone, try on avatar directly");
                    tryOnAvatar(response.applied_avatar, 3, response.user_basic);
                    UserPanel.dismissPanel();

                    reportCloneResult(tag, response.applied_avatar, 1);
                } else if (cloneRequestingMap.containsKey(tag)) {
                    showToast(R.string.client_try_on_already_in_process);
                } else {
                    sendCloneRequest(tag, response.applied_avatar,
                            response.user_basic != null ? response.user_basic.getName() : null);
                }
            }

            @Override
            public void onFailure(@Nullable Boolean data, int code, String message) {
            }
        });
    }

    /**
     * Only the positive button is wired; confirming ends the try-on without telling Unity, then
     * calls callback.
     */
    public void showTryOnConfirmDialog(VoidCallback callback) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage(StarlingUtil.getContextString(getContext(), R.string.client_end_try_on));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTryOnAvatar(false);
                dialog.dismiss();
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
        dialog.show();
    }

    /**
     * Null or empty input returns without calling callback. Null entries are skipped for the
     * request, but the full list, nulls included, later goes to removeAll and to the remove event.
     */
    public void removeAvatars(final List<Avatar> avatars, final ResultCallback<Object> callback) {
        if (avatars == null || avatars.isEmpty()) {
            return;
        }
        List<String> avatarIds = new ArrayList<>();
        for (Avatar avatar : avatars) {
            if (avatar != null) {
                avatarIds.add(avatar.avatar_id);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("remove_avatar_id", JsonUtil.encodeJson(avatarIds));
        PageMonitor.getInstance().reportEvent("avatar_remove", data);
        HamletApi.forgetAvatars(avatarIds.toArray(new String[0]), new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                if (myAvatarList != null) {
                    // Local removal happens only after the server confirms, and removeAll matches
                    // by equals.
                    myAvatarList.removeAll(avatars);
                }
                notifyAvatarRemoved(avatars);
                if (callback != null) {
                    callback.onSuccess(data, code, message);
                }
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                if (callback != null) {
                    callback.onFailure(data, code, message);
                }
            }
        });
    }

    /**
     * A null avatar, a disallowed in-game change or the avatar already being tried on each return
     * false. Otherwise state is set before Unity is told, and expression data is cleared.
     */
    public boolean tryOnAvatar(final Avatar avatar, int tryOnType, UserInfo.UserBasic userBasic) {
        if (avatar == null) {
            HamletLogUtil.e(TAG, "tryOnAvatar abort, avatar null");
            return false;
        }
        if (!AvatarManager.canUseAvatar()) {
            HamletLogUtil.e(TAG, "tryOnAvatar abort, checkAvatarUseEnable=false");
            return false;
        }
        if (tryOnAvatar != null && tryOnAvatar.equals(avatar)) {
            HamletLogUtil.e(TAG, "tryOnAvatar abort, already trying on same avatar :" + tryOnAvatar.avatar_id);
            return false;
        }
        // A tried-on avatar is not the applied one, so its applying flag is cleared.
        avatar.applying = false;
        this.tryOnAvatar = avatar;
        this.tryOnType = tryOnType;
        GameController.instance.setExpressionData(null);
        UnityBridge.tryOnAvatarChange(avatar);
        showTryOnBar(true, userBasic);
        return true;
    }

    /**
     * With isGame true, expression data is also cleared and Unity is told to cancel; false only
     * resets local state and hides the bar.
     */
    public void cancelTryOnAvatar(boolean isGame) {
        HamletLogUtil.d(TAG, "cancelTryOnAvatar, callUnity:" + isGame);
        if (isGame) {
            GameController.instance.setExpressionData(null);
            UnityBridge.cancelTryOnAvatar();
        }
        this.tryOnAvatar = null;
        this.tryOnType = 0;
        showTryOnBar(false, null);
    }

    /**
     * Uploads only for an owned avatar: the applied one at once, the operating one if fetched or
     * self-created, and any other only after the server copy shows it fetched or self-created.
     */
    public void uploadExpressionIfNeeded(String avatarId, String expressionJson) {
        Avatar appliedAvatar = getAppliedAvatar();
        if (appliedAvatar != null && TextUtils.equals(avatarId, appliedAvatar.avatar_id)) {
            HamletLogUtil.d(TAG, "check upload expression, is the using avatar, upload");
            HamletApi.updateAvatarExpression(avatarId, expressionJson, null);
        } else if (operatingAvatar != null && TextUtils.equals(operatingAvatar.avatar_id, avatarId)) {
            if (operatingAvatar.fetched || operatingAvatar.isSelfCreated()) {
                HamletLogUtil.d(TAG, "check upload expression, is the mAvatarShowOperatingAvatar, upload");
                HamletApi.updateAvatarExpression(avatarId, expressionJson, null);
            } else {
                HamletLogUtil.d(TAG, "check upload expression, is the mAvatarShowOperatingAvatar, no need upload");
            }
        } else {
            // A null body or a failed lookup uploads nothing.
            HamletApi.getAvatarInfo(avatarId, 5, new ResultCallback<Avatar>() {
                @Override
                public void onSuccess(@Nullable Avatar serverAvatar, int code, String message) {
                    if (serverAvatar == null) {
                        return;
                    }
                    if (serverAvatar.fetched || serverAvatar.isSelfCreated()) {
                        HamletApi.updateAvatarExpression(avatarId, expressionJson, null);
                    }
                }

                @Override
                public void onFailure(@Nullable Avatar data, int code, String message) {
                }
            });
        }
    }

    /**
     * Re-reads the try-on avatar from the server. An invalid one cancels the try-on in Unity and
     * shows a notice in game; a changed bundle_name swaps in the server copy and sends it to
     * Unity.
     */
    public void onTryOnAvatarChecked() {
        if (tryOnAvatar == null) {
            HamletLogUtil.e(TAG, "checkTryOnAvatar, mTryOnAvatar null");
            return;
        }
        HamletApi.getAvatarInfo(tryOnAvatar.avatar_id, 29,
                new ResultCallback<Avatar>() {
                    @Override
                    public void onSuccess(@Nullable Avatar serverAvatar, int code, String message) {
                        if (serverAvatar == null) {
                            onFailure(serverAvatar, code, message);
                            return;
                        }
                        if (!serverAvatar.is_valid) {
                            HamletLogUtil.e(TAG, "detected tryOnAvatar invalid, cancel try on");
                            cancelTryOnAvatar(true);
                            if (UnityActivity.isForeground) {
                                UnityActivity unityActivity = GameController.instance.getUnityActivity();
                                if (unityActivity != null) {
                                    unityActivity.showNoticeDialog(R.string.try_on_avatar_failed_unauthorized, R.string.fake_confirm, true);
                                }
                            }
                        } else if (tryOnAvatar != null && !TextUtils.equals(tryOnAvatar.bundle_name, serverAvatar.bundle_name)) {
                            HamletLogUtil.e(TAG, "detected tryOnAvatar bundle changed");
                            tryOnAvatar = serverAvatar;
                            UnityBridge.tryOnAvatarChange(serverAvatar);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Avatar data, int code, String message) {
                    }
                });
    }

    /**
     * Both the Unity activity and its bar must exist, or this only logs. UI work is posted to the
     * main thread, and target info is set even when hiding; cancelTryOnAvatar passes null.
     */
    public void showTryOnBar(final boolean show, final UserInfo.UserBasic userBasic) {
        final UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity == null) {
            HamletLogUtil.e(TAG, "showTryOnBar unityActivity null");
            return;
        }
        final TryOnAvatarBar bar = unityActivity.tryOnAvatarBar;
        if (bar == null) {
            HamletLogUtil.e(TAG, "showTryOnBar tryOnAvatarBar null");
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                bar.setTargetUserInfo(userBasic);
                if (show) {
                    // A bar that is already visible skips the slide-in, so repeated try-ons don't
                    // replay it.
                    if (bar.getVisibility() == View.VISIBLE) {
                        HamletLogUtil.d(TAG, "showTryOnBar tryOnAvatarBar already showing");
                    } else {
                        bar.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(unityActivity, R.anim.try_on_bar_in);
                        animation.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
                        bar.startAnimation(animation);
                    }
                } else {
                    // Hiding plays the out animation, clears the loading state and sets GONE in
                    // the same pass.
                    Animation animation = AnimationUtils.loadAnimation(unityActivity, R.anim.try_on_bar_out);
                    animation.setFillAfter(false);
                    bar.startAnimation(animation);
                    bar.setLoading(false);
                    bar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * callback must be non-null, and results come through onSuccess: true only when tryOnAvatar
     * starts, false with a code and message otherwise. A call made while a lookup is running gets
     * false at once.
     */
    public void requestTryOn(final String avatarId, final int tryOnType, final ResultCallback<Boolean> callback) {
        if (avatarInfoRequesting) {
            HamletLogUtil.d(TAG, "requestAvatarInfoAndTryOn, mAvatarInfoRequesting");
            callback.onSuccess(false, 0, "already requesting avatar info");
            return;
        }
        avatarInfoRequesting = true;
        HamletApi.getAvatarInfo(avatarId, 29, new ResultCallback<Avatar>() {
            @Override
            public void onSuccess(@Nullable Avatar avatar, int code, String message) {
                if (avatar == null) {
                    onFailure(null, code, message);
                } else {
                    // The flag is cleared before the checks, so a new request may start while the
                    // owned-avatar dialog is still open.
                    avatarInfoRequesting = false;
                    // ignoreCloneable true lets a public non-cloneable avatar through; showToast
                    // true makes an owned avatar open the use-it dialog, whose buttons then decide
                    // the callback.
                    checkTryOnError(avatar, true, true, new TryOnCallback() {
                        @Override
                        public void onSuccess() {
                            // tryOnAvatar can still return false, for example when the same avatar
                            // is already being tried on or an in-game change is refused.
                            boolean result = AvatarManager.getInstance().tryOnAvatar(avatar, tryOnType, null);
                            callback.onSuccess(result, 0, "");
                        }

                        @Override
                        public void onError(HamletError error) {
                            if (error == null) {
                                callback.onSuccess(false, 0, "unknow erorr");
                            } else {
                                callback.onSuccess(false, error.getCode(), error.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(@Nullable Avatar data, int code, String message) {
                avatarInfoRequesting = false;
                callback.onSuccess(false, code, message);
            }
        });
    }
}
