/*
 * Native end of a message bridge: each @BridgeMethod handles one callName arriving on the tunnel
 * given to the constructor, with arguments bound from @BridgeParam keys. Sync handlers return a
 * JSONObject, a boolean or nothing directly. Async ones answer, when they do, through the injected
 * BridgeResponder with callResult or callFailed. Handlers mostly delegate to app singletons such
 * as GameController, RoomUserManager, AvatarManager, PortalManager and HamletApi, and often post
 * to the main thread before touching UnityActivity. Static listeners and a data provider,
 * installed through the static setters, are shared by every instance. Only the tunnel_unity
 * instance also listens for render-thread events.
 */
package com.jalrofen.together.bridge.unity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.ShareTracker;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.bridge.tunnel.BridgeModule;
import com.jalrofen.together.bridge.tunnel.BridgeResponder;
import com.jalrofen.together.annotation.BridgeMethod;
import com.jalrofen.together.annotation.BridgeParam;
import com.jalrofen.together.dynamicaction.DynamicNavigator;
import com.jalrofen.together.fragment.InteractionManager;
import com.jalrofen.together.game.menu.BaseGameMenuFragment;
import com.jalrofen.together.game.menu.GameMenuState;
import com.jalrofen.together.game.menu.TagIndexable;
import com.jalrofen.together.game.portal.PortalManager;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.AvatarExpressionData;
import com.jalrofen.together.model.Expression;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.model.HamletError;
import com.jalrofen.together.model.Notice;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.RoomUserInfo;
import com.jalrofen.together.model.UGCReviewResult;
import com.jalrofen.together.model.UGCReviewResultItem;
import com.jalrofen.together.model.UnityAlertButton;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.WorldInfo;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.model.event.AvatarLoadEvent;
import com.jalrofen.together.model.event.ExpressionUpdateEvent;
import com.jalrofen.together.model.event.PortalSwitchChangeEvent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.notice.NoticeManager;
import com.jalrofen.together.opengl.EglContextHolder;
import com.jalrofen.together.render.RenderEventListener;
import com.jalrofen.together.render.RenderJNIBridge;
import com.jalrofen.together.report.ChatReportTarget;
import com.jalrofen.together.report.ReportFragment;
import com.jalrofen.together.room.GameAlertHolder;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.room.GameInfo;
import com.jalrofen.together.room.RejoinType;
import com.jalrofen.together.room.RoomUserManager;
import com.jalrofen.together.room.UserPanel;
import com.jalrofen.together.memory.SettingsManager;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.upgrade.UnityUpgrader;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.GuideUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PermissionUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.util.unityrpc.UnityRpcUtil;
import com.jalrofen.together.view.AvatarGuideView;
import com.jalrofen.together.view.dialog.AvatarGuideDialog;
import com.jalrofen.together.view.dialog.GameGuideDialog;
import com.jalrofen.together.view.dialog.NoticeDialog;
import com.jalrofen.together.webview.HamletWebViewFragment;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending RenderEventListener lets this instance receive onRenderThreadRareCall. As a
 * BridgeModule it exposes its tunnel name through getBridgeTunnel.
 */
public class UnityCallModule extends RenderEventListener implements BridgeModule {

    /**
     * Package-visible so PortraitUploadCallback and UploadResultListener log under the same tag.
     */
    static final String TAG = CommonUtil.addAppPrefix("UnityCallModule");

    /**
     * Static, so any instance handling passAvatarRTPtr or requestAvatarShowRender notifies the
     * listener last set. While it is null, both calls do nothing.
     */
    private static AvatarRTIdListener sAvatarRTIdListener;
    /**
     * Read by openAvatarShowPanel; while it is null, that call returns an empty JSONObject.
     */
    private static AvatarShowDataProvider sAvatarShowDataProvider;

    /**
     * Tunnel name reported by getBridgeTunnel. It is also checked in the constructor to decide
     * whether render events are registered.
     */
    private String mTunnel;

    public UnityCallModule(String tunnel) {
        this.mTunnel = tunnel;
        // Only the instance built for tunnel_unity registers with RenderJNIBridge, so instances
        // for other tunnels are not set as the render listener here.
        if ("tunnel_unity".equals(tunnel)) {
            RenderJNIBridge.setRenderEventListener(this);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off texture and render-request forwarding.
     */
    public static void setAvatarRTIdListener(AvatarRTIdListener avatarRTIdListener) {
        sAvatarRTIdListener = avatarRTIdListener;
    }

    /**
     * Replaces any earlier provider; passing null makes openAvatarShowPanel return an empty
     * object.
     */
    public static void setAvatarShowDataProvider(AvatarShowDataProvider avatarShowDataProvider) {
        sAvatarShowDataProvider = avatarShowDataProvider;
    }

    /**
     * Callbacks for the avatar render-texture flow. onAvatarTextureReady receives the GL texture
     * id from passAvatarRTPtr, and onAvatarRenderRequest is fired by requestAvatarShowRender.
     */
    public interface AvatarRTIdListener {
        void onAvatarTextureReady(int textureID);

        void onAvatarRenderRequest();
    }

    /**
     * 玩家形象展示提供者
     */
    public interface AvatarShowDataProvider {
        /**
         * Called synchronously by openAvatarShowPanel; the object it returns is the sync reply of
         * that call.
         */
        JSONObject provideAvatarShowData();
    }

    /**
     * Volatile because unityUpgrade reads it once on the bridge thread and again inside a
     * main-thread Runnable, and it may be cleared between the two reads.
     */
    private static volatile UnityUpgradeListener sUnityUpgradeListener;

    public static void setUnityUpgradeListener(UnityUpgradeListener unityUpgradeListener) {
        sUnityUpgradeListener = unityUpgradeListener;
    }

    /**
     * Receives unity/upgrade reports on the main thread. onStatusChange fires on every report,
     * onDownloadProgress only for status 2 and onError only for status 5.
     */
    public interface UnityUpgradeListener {
        void onStatusChange(int status);
        void onDownloadProgress(double progress, int totalQuantity, int currentFinishQuantity, int speed);
        void onError(int errorCode, String errorMessage);
    }


    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * Shows the expression menu on the UI thread of the current UnityActivity. If no game activity
     * exists, the call is dropped without a reply.
     */
    @BridgeMethod(callName = "unity/openExpressionMenu")
    public void openExpressionMenu(@BridgeParam("avatarId") String avatarId) {
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unityActivity.showExpressionMenu();
                }
            });
        }
    }


    /**
     * Builds a RoomUserInfo from the join payload and adds it to RoomUserManager. The trailing
     * null is the eighth constructor argument, which this payload does not supply.
     */
    @BridgeMethod(callName = "unity/playerJoin")
    public void playerJoin(@BridgeParam("openId") String openId,
                           @BridgeParam("name") String name,
                           @BridgeParam("isMicBan") boolean isMicBan,
                           @BridgeParam("isRoomMaster") boolean isRoomMaster,
                           @BridgeParam("isMicEnable") boolean isMicEnable,
                           @BridgeParam("enterTime") long enterTime,
                           @BridgeParam("headPortrait") String headPortrait) {
        RoomUserInfo roomUserInfo = new RoomUserInfo(openId, name, isMicBan, isRoomMaster, isMicEnable, enterTime, headPortrait, null);
        RoomUserManager.getInstance().addRoomUser(roomUserInfo);
    }

    @BridgeMethod(callName = "unity/playerLeft")
    public void playerLeft(@BridgeParam("openId") String openId,
                           @BridgeParam("name") String name,
                           @BridgeParam("isMicBan") boolean isMicBan,
                           @BridgeParam("isRoomMaster") boolean isRoomMaster,
                           @BridgeParam("enterTime") long enterTime,
                           @BridgeParam("headPortrait") String headPortrait) {
        // The player is removed by openId alone through RoomUserManager.onUserLeft.
        RoomUserManager.getInstance().onUserLeft(openId);
    }

    @BridgeMethod(callName = "unity/onGameOver")
    public void onGameOver(@BridgeParam(value = "exception", optional = true) @Nullable Boolean exception,
                           @BridgeParam(value = "code", optional = true) @Nullable Integer code) {
        HamletLogUtil.d(TAG, "unity/onGameOver");
        // Both parameters are optional boxed values, so a missing exception counts as false and a
        // missing code yields no rejoin type.
        boolean finalException = exception != null && exception;
        // handleGameOver runs on the main thread. An exceptional end passes 2 as the first
        // argument, and a normal end passes 0.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RejoinType rejoinType = null;
                // A code of 1 gives REJOIN and 2 gives TOAST; any other value, or null, leaves
                // rejoinType null. For example, code=2 with exception=true calls handleGameOver(2,
                // 0, TOAST, "").
                if (code != null && code == 1) {
                    rejoinType = RejoinType.REJOIN;
                } else if (code != null && code == 2) {
                    rejoinType = RejoinType.TOAST;
                }
                GameController.instance.handleGameOver(finalException ? 2 : 0, 0, rejoinType, "");
            }
        });
    }

    /**
     * Sync call. The load result reaches GameController.onGameLoaded only while a UnityActivity
     * exists; otherwise it is only logged.
     */
    @BridgeMethod(callName = "unity/gameDidLoaded", sync = true)
    public void gameDidLoaded(@BridgeParam("isSuccess") boolean isSuccess) {
        HamletLogUtil.d(TAG, "unity/gameDidLoaded");

        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            GameController.instance.onGameLoaded(isSuccess);
        } else {
            HamletLogUtil.d(TAG, "unity/gameDidLoaded, unityActivity null");
        }
    }

    /**
     * Returns {domain, userToken} synchronously. If a put throws, the partly filled object is
     * still returned instead of failing the call.
     */
    @BridgeMethod(callName = "getServerDomain", sync = true)
    public Object getServerDomain() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("domain", HamletEnvironment.currentEnv.getDomain());
            jsonObject.put("userToken", UserSession.getUserToken());
        } catch (Exception exception) {
            HamletLogUtil.w(TAG, "getServerDomain json put error");
        }

        return jsonObject;
    }

    /**
     * Any exception from the device-id lookup is logged and an empty JSONObject is returned, so
     * the caller must cope with a missing deviceID key.
     */
    @BridgeMethod(callName = "getDeviceId", sync = true)
    public Object getDeviceId() {
        JSONObject jsonObject = new JSONObject();

        try {
            String deviceId = Rocket.getInstance().getDeviceID(HamletApplication.getInstance());
            jsonObject.put("deviceID", deviceId);
        } catch (Exception exception) {
            HamletLogUtil.eWithThrowable(TAG, "getDeviceId", exception);
        }

        return jsonObject;
    }

    @BridgeMethod(callName = "getENV", sync = true)
    public Object getENV() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The value is the toString of the current environment object.
            jsonObject.put("env", HamletEnvironment.currentEnv.toString());
        } catch (Exception exception) {
            HamletLogUtil.w(TAG, "getENV json put error");
        }
        return jsonObject;
    }

    @BridgeMethod(callName = "unity/UnityInitEnd")
    public void unityInitEnd(@BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "UnityInitEnd");
        // Records the end of initialisation in UnityInitState.
        UnityInitState.onUnityInitEnd();
    }

    @BridgeMethod(callName = "unityDidPostInit", sync = true)
    public void unityDidPostInit(@BridgeParam BridgeResponder bridgeResponder) {
        HamletLogUtil.d(TAG, "unityDidPostInit");
    }

    /**
     * Marks initialisation in UnityInitState and returns true as the sync reply.
     */
    @BridgeMethod(callName = "unityDidInit", sync = true)
    public boolean unityDidInit(@BridgeParam BridgeResponder bridgeResponder) {
        HamletLogUtil.d(TAG, "unityDidInit");
        UnityInitState.onUnityDidInit();
        return true;
    }
    @BridgeMethod(callName = "unity/getWorldInfo")
    public void unityGetWorldInfo(@BridgeParam("worldId") String worldId, @BridgeParam BridgeResponder responder) {
        // An empty or null worldId is rejected before any network request is made.
        if (TextUtils.isEmpty(worldId)) {
            responder.callFailed(-1, "worldId invalid");
            return;
        }

        HamletApi.getWorld(worldId, new ResultCallback<WorldModel>() {
            @Override
            public void onSuccess(WorldModel data, int code, String message) {
                // A null model is answered like onFailure, with -1 and "error".
                if (data == null) {
                    responder.callFailed(-1, "error");
                    return;
                }
                // Besides answering, the fetched world is pushed into
                // GameController.inflateWorldModel, so this query also updates shared game state.
                GameController.instance.inflateWorldModel(data);
                WorldInfo info = data.getInfo();
                HashMap<String, Object> values = new HashMap<>();
                values.put("worldValid", Boolean.TRUE);
                values.put("worldName", info.getName());
                // Prefers loading_image for the cover; an empty or null loading_image falls back
                // to cover. For example, loading_image="" sends info.getCover().
                values.put("worldCover", TextUtils.isEmpty(info.getLoading_image()) ? info.getCover() : info.getLoading_image());
                values.put("bundleSize", info.getBundle_size());
                values.put("authorName", data.getAuthor().getName());
                values.put("authorheadPortrait", data.getAuthor().getAvatar());
                values.put("liked", data.getStatistic().getLiked());
                values.put("collected", data.getStatistic().getCollected());

                responder.callResult(values);
            }

            @Override
            public void onFailure(WorldModel data, int code, String message) {
                // The server code and message are replaced, so every failure reaches the caller as
                // -1 with "error".
                responder.callFailed(-1, "error");
            }
        });
    }

    /**
     * Collects the load payload into AvatarExpressionData and posts an AvatarLoadEvent on the
     * default EventBus. Subscribers, not this method, act on the load state.
     */
    @BridgeMethod(callName = "unity/avatarLoad")
    public void avatarLoad(@BridgeParam("avatarId") String avatarId,
                       @BridgeParam("state") int state,
                       @BridgeParam("mainPlayer") boolean mainPlayer,
                       @BridgeParam("inGame") boolean inGame,
                       @BridgeParam("controls")JSONArray controlsJSON
                       ) {
        AvatarExpressionData data = new AvatarExpressionData();
        data.avatarId =avatarId;
        data.state = state;
        data.mainPlayer = mainPlayer;
        data.inGame = inGame;
        // An anonymous TypeToken subclass keeps the List<Expression> element type, which a plain
        // List.class would lose at runtime.
        Type controlsType = new TypeToken<List<Expression>>(){}.getType();
        data.controls = JsonUtil.decodeJsonType(controlsJSON.toString(), controlsType);
        AvatarLoadEvent event = new AvatarLoadEvent(data);
        EventBus.getDefault().post(event);
    }

    /**
     * Generic proxy for HTTP requests from the caller. Parameter and header JSON are turned into
     * maps and sent with HamletApi.sendRequest, and a success is returned as {message, code,
     * data}. A failure on the room-member-state path can also close the current game.
     */
    @BridgeMethod(callName = "httpRequest")
    public void httpRequest(@BridgeParam("path") String path,
                            @BridgeParam("parameter") JSONObject parameter,
                            @BridgeParam("header") JSONObject header,
                            @BridgeParam("method") String method,
                            @BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "httpRequest:" + path + parameter + method);

        Map<String, String> httpHeader = null;
        Map<String, Object> httpParam = null;
        // Each value is put into the map as the object opt returns, so nested JSONObject or
        // JSONArray values stay org.json types. A null parameter leaves httpParam null.
        if (parameter != null) {
            httpParam = new HashMap<>();
            for (Iterator<String> it = parameter.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = parameter.opt(key);
                httpParam.put(key, value);
            }
        }
        if(header!=null){
            Map<String, Object> headerMap = JsonUtil.decodeJsonType(header.toString(), HashMap.class);
            // header map：
            // 字符串参数，android 原生解析 json 之后数字类型均解析成了浮点数，这里需要转化为 string
            httpHeader = new HashMap<>();
            for (Map.Entry<String, Object> entry : headerMap.entrySet()) {
                // Every header value becomes its toString. For example, a header {"v":2} decodes
                // to the number 2.0 and is sent as "2.0".
                httpHeader.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // Effectively-final copies so the anonymous callback can capture them.
        final Map<String, Object> finalHttpParam = httpParam;
        final Map<String, String>finalHttpHeader= httpHeader;
        HamletLogUtil.d(TAG, "httpRequest start:" + path + finalHttpParam + method + finalHttpHeader);
        HamletApi.sendRequest(method, path, finalHttpParam, finalHttpHeader, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, int code, String message) {
                HamletLogUtil.d(TAG, "httpRequest success:" + path + finalHttpParam + method);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("message", message);
                params.put("code", code);
                params.put("data", data);
                responder.callResult(params);
            }

            @Override
            public void onFailure(Object data, int code, String message) {
                HamletLogUtil.d(TAG, "httpRequest error:" + path + finalHttpParam + method+code+message);
                // Only this member-state path triggers the forced-exit handling; for any other
                // path the failure goes straight to the responder.
                if(path.equals("/platform/server/v2/rooms/members/state")){
                    String currentRoomLink = GameController.instance.getCurrentRoomLink();
                    // Forced exit needs a current room and one of the listed codes. The room link
                    // is captured now, so the delayed close can tell whether the player has since
                    // changed rooms.
                    if(!TextUtils.isEmpty(currentRoomLink)
                            && (code == -30201
                            || code == -30003
                            || code == -30002
                            || code == -30001
                            || code == -310003
                            || code == -310131
                            || code == -310115
                            || code == -1003)){
                        // For Constants.errCodeNeg1003, a message dialog is posted after 2 s.
                        // Every other listed code shows a long toast at once. The game close below
                        // is scheduled after 1 s in both cases.
                        if(code == Constants.errCodeNeg1003){
                            ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtil.showMessageDialog(message);
                                }
                            },2*1000);
                        }else{
                            ToastUtil.showToastWithDuration(HamletApplication.getInstance().getCurrentActivity(), message, Toast.LENGTH_LONG);
                        }
                        ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //关闭当前游戏
                                if(!TextUtils.equals(currentRoomLink,GameController.instance.getCurrentRoomLink())){
                                    // A different room link after the 1 s delay means a newer
                                    // session is running, so that session is left open.
                                    return;
                                }
                                // Reason 3 is used for -310115 and REJOIN for -310003; other codes
                                // close with reason 1 and no rejoin. The server code and message
                                // pass through, so -310003 calls closeGame(1, -310003, REJOIN,
                                // message).
                                int reason = 1;
                                RejoinType rejoinType = null;
                                if(code == -310115){
                                    reason = 3;
                                }else if(code == -310003){
                                    rejoinType = RejoinType.REJOIN;
                                }
                                GameController.instance.closeGame(reason,code,rejoinType, message);
                            }
                        },1000);
                    }
                }
                // The responder is failed in every case, whether or not a close was scheduled.
                responder.callFailed(code, message);
            }
        });
    }

    @BridgeMethod(callName = "addCrashCustomInfo")
    public void addCrashCustomInfo(@BridgeParam("params") Map<String, String> params,
                                   @BridgeParam("tags") Map<String, String> tags) {
        // Only non-null maps are added, so an absent params or tags key is left out instead of
        // being routed as null. The result is handled by MethodRoute as a UNITY call.
        Map<String, Object> callParams = new HashMap<>();
        if (params != null) callParams.put("params", params);
        if (tags != null) callParams.put("tags", tags);

        new MethodRoute("addCrashCustomInfo", callParams).handle(CallType.UNITY, null);
    }

    @BridgeMethod(callName = "setNativeInteractEnable")
    public void setNativeInteractEnable(@BridgeParam(value = "avatarChange", optional = true) Object avatarChange,
                                        @BridgeParam(value = "expression",optional = true) Object expression,
                                        @BridgeParam(value = "portal", optional = true) Object portal,
                                        @BridgeParam(value = "userPannel",optional = true) Object userPannel,
                                        @BridgeParam(value = "respawn",optional = true) Object respawn,
                                        @BridgeParam BridgeResponder responder) {
        // The typed parameters are only logged. The switches below are read again from the raw
        // bridge message.
        HamletLogUtil.d(TAG, "setNativeInteractEnable, avatarChange:" + avatarChange+", expression:"+expression+", portal:"+portal+", userPannel:"+userPannel+", respawn:"+respawn);
        try {
            // Reading the raw params lets has() tell an absent key from a present one, so only
            // keys actually sent change a switch. For example, {"portal":false} turns off portal
            // only. optBoolean accepts booleans and "true"/"false" strings; any other present
            // value, such as 0, becomes true.
            JSONObject params = responder.getBridgeMsg().getParam();
            if (params.has("avatarChange")) {
                HamletEnvironment.getInteractSwitch().inGameAvatarChange = params.optBoolean("avatarChange",true);
            }
            if (params.has("expression")) {
                HamletEnvironment.getInteractSwitch().inGameExpression = params.optBoolean("expression",true);
            }
            if (params.has("portal")) {
                HamletEnvironment.getInteractSwitch().portal = params.optBoolean("portal",true);
                // Only the portal switch announces its change, through a PortalSwitchChangeEvent
                // on the default EventBus.
                EventBus.getDefault().post(new PortalSwitchChangeEvent());
            }
            if (params.has("userPannel")) {
                HamletEnvironment.getInteractSwitch().userPanel = params.optBoolean("userPannel",true);
            }
            if (params.has("respawn")) {
                HamletEnvironment.getInteractSwitch().respawn = params.optBoolean("respawn",true);
            }
        } catch (Throwable throwable) {
            // Any error, including a missing message or params, is logged and swallowed, leaving
            // earlier switches as already updated.
            HamletLogUtil.eWithThrowable(TAG, "setNativeInteractEnable", throwable);
        }
    }

    @BridgeMethod(callName = "enterRoomByCreating", sync = true)
    public void enterRoomByCreating(@BridgeParam("worldId") String worldId) {
        HamletLogUtil.d(TAG, "enterRoomByCreating, worldId="+worldId);
        // Sync call with no reply. It asks GameController to create a "public" room for worldId
        // with RoomCreateType.APP.
        GameController.instance.createRoomForWorld(worldId, null, null, "public", RoomCreateType.APP);
    }

    @BridgeMethod(callName = "enterRoomQuickly", sync = true)
    public void enterRoomQuickly(@BridgeParam("worldId") String worldId) {
        HamletLogUtil.d(TAG, "enterRoomQuickly, worldId="+worldId);
        // Same entry path as enterRoomByCreating but goes through GameController.quickEnterRoom
        // instead of creating a room.
        GameController.instance.quickEnterRoom(worldId, null, RoomCreateType.APP);
    }

    @BridgeMethod(callName = "closeUnity")
    public void closeUnity() {
        // GameController.closeUnity is called on the calling thread, whose name is logged for
        // tracing.
        HamletLogUtil.d(TAG, "closeUnity: "+Thread.currentThread());
        GameController.instance.closeUnity();
    }

    @BridgeMethod(callName = "getUserInfo")
    public void getUserInfo(@BridgeParam("openId") String openId, @BridgeParam BridgeResponder responder) {
        // Returns name, name_self, head_portrait, head_portrait_self and equipped_title. Both a
        // null user and a request failure reach the caller as -1 with "error".
        HamletApi.getUserInfoByOpenId(openId, 65, 0, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(@Nullable UserInfo data, int code, String message) {
                if(data == null ) {
                    responder.callFailed(-1, "error");
                } else {
                    HashMap<String, Object> values = new HashMap<>();
                    values.put("name", data.user_basic.name);
                    values.put("name_self",data.user_basic.name_self);
                    values.put("head_portrait",data.user_basic.head_portrait);
                    values.put("head_portrait_self",data.user_basic.head_portrait_self);
                    try {
                        // The title list goes through Gson and then org.json so the caller
                        // receives a JSON array rather than a Java list. If that conversion
                        // throws, the whole call fails with -1.
                        JSONArray list = new JSONArray(new Gson().toJson(data.user_basic.getTitle().getEquip()));
                        values.put("equipped_title",list);
                    } catch (JSONException e) {
                        responder.callFailed(-1, "error");
                        return;
                    }
                    responder.callResult(values);
                }
            }

            @Override
            public void onFailure(@Nullable UserInfo data, int code, String message) {
                responder.callFailed(-1, "error");
            }
        });
    }

    @BridgeMethod(callName = "unity/getPerformanceSettings")
    public void getPerformanceSettings(@BridgeParam BridgeResponder responder) {
        // The map from SettingsManager.toSettingsMap is returned directly, with no filtering.
        responder.callResult(SettingsManager.INSTANCE.toSettingsMap());
    }

    @BridgeMethod(callName = "unity/getGameSettings")
    public void getGameSettings(@BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "getGameSettings");
        // Each key reads one getter of the general settings. The key strings, including
        // showAvatarSpecail, are exactly what the caller receives, so renaming one changes the
        // reply.
        HashMap<String, Object> params = new HashMap<>();
        params.put("micVol", SettingsManager.INSTANCE.getGeneralSettings().getMicVol());
        params.put("musicVol", SettingsManager.INSTANCE.getGeneralSettings().getMusicVol());
        params.put("speakVol", SettingsManager.INSTANCE.getGeneralSettings().getSpeakVol());
        params.put("avatarVol", SettingsManager.INSTANCE.getGeneralSettings().getAvatarVol());
        params.put("systemVol", SettingsManager.INSTANCE.getGeneralSettings().getSystemVol());
        params.put("canCloneAvatar", SettingsManager.INSTANCE.getGeneralSettings().getCanCloneAvatar());
        params.put("showNameplate", SettingsManager.INSTANCE.getGeneralSettings().getShowNameplate());
        params.put("showAvatarSpecail", SettingsManager.INSTANCE.getGeneralSettings().getShowAvatarSpecail());
        params.put("showUnfriendPortal", SettingsManager.INSTANCE.getGeneralSettings().getShowUnfriendPortal());
        responder.callResult(params);
    }

    @BridgeMethod(callName = "unity/openAvatarGuide")
    public void openAvatarGuide() {
        // Both finish and close report AvatarGuideClose=true through UnityBridge. Only finish also
        // logs a button click and opens the web page with the "avatar" argument.
        AvatarGuideDialog.showGuide(new AvatarGuideView.GuideActionListener() {
            @Override
            public void onFinish() {
                UnityBridge.tutorialChange("AvatarGuideClose", "true");
                PageMonitor.getInstance().reportButtonClick(130, 1, -1);
                HamletWebViewFragment.launchPage(HamletEnvironment.currentEnv.getWebUrl(), true, "avatar");
            }

            @Override
            public void onClose() {
                UnityBridge.tutorialChange("AvatarGuideClose", "true");
            }
        });
    }

    @BridgeMethod(callName = "unity/closeAvatarGuide")
    public void closeAvatarGuide() {

    }


    @BridgeMethod(callName = "unity/interactionUpdate")
    public void interactionUpdate(@BridgeParam("type") int type,
                                  @BridgeParam(value = "users", optional = true) List<String> openIdList) {
        HamletLogUtil.d(TAG, "interactionUpdate, type=" + type + ", users: " + openIdList);
        // Forwards the type and the optional user list to InteractionManager; the list is null
        // when the users key is absent.
        InteractionManager.INSTANCE.setState(type, openIdList);
    }

    @BridgeMethod(callName = "unity/interactionValid")
    public void interactionValid(@BridgeParam("type") int type,
                                 @BridgeParam("user") String openId,
                                 @BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "interactionValid, type=" + type + ", user: " + openId);
        // The answer is sent only when InteractionManager calls back. A null value fails with -1
        // and "get user info error"; any integer is returned as {result}.
        InteractionManager.INSTANCE.checkInteraction(type, openId, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                if (integer == null) {
                    responder.callFailed(-1, "get user info error");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("result", integer);
                    responder.callResult(params);
                }
                // Returning null satisfies the Kotlin Unit return type when the lambda is written
                // in Java.
                return null;
            }
        });
    }

    @BridgeMethod(callName = "addFriend")
    public void addFriend(@BridgeParam("openId") String openId, @BridgeParam BridgeResponder responder) {
        // An empty openId is rejected with INVALID_PARAMETERS before any request. On success an
        // empty map is returned, and on failure the server code and message are passed through.
        if (TextUtils.isEmpty(openId)) {
            responder.callFailed(HamletError.INVALID_PARAMETERS.getCode(), HamletError.INVALID_PARAMETERS.getMessage());
            return;
        }
        HamletApi.addFriend("", openId, null, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                responder.callResult(new HashMap<>());
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                responder.callFailed(code, message);
            }
        });
    }

    @BridgeMethod(callName = "deleteFriend")
    public void deleteFriend(@BridgeParam("openId") String openId, @BridgeParam BridgeResponder responder) {
        // Same validation and reply shape as addFriend, but the removal goes through
        // FriendManager.
        if (TextUtils.isEmpty(openId)) {
            responder.callFailed(HamletError.INVALID_PARAMETERS.getCode(), HamletError.INVALID_PARAMETERS.getMessage());
            return;
        }
        FriendManager.INSTANCE.removeFriend(openId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object data, int code, String message) {
                responder.callResult(new HashMap<>());
            }

            @Override
            public void onFailure(@Nullable Object data, int code, String message) {
                responder.callFailed(code, message);
            }

        });
    }

    @BridgeMethod(callName = "createAndPlacePortal")
    public void createAndPlacePortal(@BridgeParam("worldId") String worldId, @BridgeParam BridgeResponder responder) {
        // The string from PortalManager.enterWorldPortal is returned as roomId. A null string is
        // still sent as a success.
        PortalManager.enterWorldPortal(worldId, new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String data, int code, String message) {
                Map<String, Object> params = new HashMap<>();
                params.put("roomId", data);
                responder.callResult(params);
            }

            @Override
            public void onFailure(@Nullable String data, int code, String message) {
                responder.callFailed(code, message);
            }
        });
    }

    @BridgeMethod(callName = "unity/DestroyPortal")
    public void destroyPortal(@BridgeParam("portalId") double portalId) {
        HamletLogUtil.d(TAG, "unity/DestroyPortal, portalId:" + portalId);
        // portalId is taken as a double and passed unchanged to
        // PortalManager.refreshPanelForPortalId.
        PortalManager.refreshPanelForPortalId(portalId);
    }

    @BridgeMethod(callName = "unity/EnterPortal")
    public void enterPortal(@BridgeParam("openId") String userId,
                            @BridgeParam("worldId") String worldId,
                            @BridgeParam("roomId") String roomId,
                            @BridgeParam("portalId") double portalId,
                            @BridgeParam("permanent") boolean permanent) {
        HamletLogUtil.d(TAG, "unity/EnterPortal, openId:" + userId + ", worldId:" + worldId + ", roomId:" + roomId + ", portalId:" + portalId + ", permanent:" + permanent);
        // The openId key is bound to userId here. The full portal description is handed to
        // PortalManager.showEnterPanel.
        PortalManager.showEnterPanel(userId, worldId, roomId, portalId, permanent);
    }

    @BridgeMethod(callName = "unity/ExitPortal")
    public void exitPortal(@BridgeParam("worldId") String userId,
                           @BridgeParam("roomId") String worldId,
                           @BridgeParam("portalId") double portalId,
                           @BridgeParam("permanent") boolean permanent) {
        HamletLogUtil.d(TAG, "unity/ExitPortal, worldId:" + userId + ", roomId:" + worldId + ", portalId:" + portalId + ", permanent:" + permanent);
        // After logging the payload, only a general panel refresh is triggered through
        // PortalManager.
        PortalManager.refreshPortalPanel();
    }

    @BridgeMethod(callName = "unity/getExpressionCustomSettings")
    public void getExpressionCustomSettings(@BridgeParam("avatarId") String avatarId, @BridgeParam BridgeResponder responder) {
        HamletApi.getAvatarExpression(avatarId, new ResultCallback<String>() {

            @Override
            public void onSuccess(@Nullable String data, int code, String message) {
                // The server sends a JSON string. An empty or null string yields an empty map;
                // otherwise it is decoded into a Map so the caller receives an object, not text.
                Map<String, Object> params = new HashMap<>();
                if (!TextUtils.isEmpty(data)) {
                    params = JsonUtil.decodeJsonType(data, new TypeToken<Map<String, Object>>() {
                    }.getType());
                }
                responder.callResult(params);
            }

            @Override
            public void onFailure(@Nullable String data, int code, String message) {
                responder.callFailed(code, message);
            }
        });
    }

    @BridgeMethod(callName = "unity/changeCameraType")
    public void changeCameraType(@BridgeParam("type") int firstPerson) {
        // Only type 0 selects first person; any other value passes false. For example, type 1
        // calls setFirstPersonCamera(false).
        GameController.instance.setFirstPersonCamera(firstPerson == 0);
    }

    @BridgeMethod(callName = "unity/masterChanged")
    public void masterChanged() {
        // Carries no arguments; a master change just triggers RoomUserManager.refresh.
        RoomUserManager.getInstance().refresh();
    }

    @BridgeMethod(callName = "unity/refreshRoomToken", sync = false)
    public void refreshRoomToken(@BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "unity/refreshRoomToken");
        // Without a current session the call fails at once. Otherwise a chain starts:
        // UnityUpgrader runs with RoomTokenCallback, then HamletApi.enterRoom with
        // RoomEnterCallback, which answers {roomToken}.
        GameInfo gameInfo = GameController.instance.getCurrentSession();
        if (gameInfo == null) {
            responder.callFailed(-1, "no gameInfo!");
            return;
        }
        UnityUpgrader.startUnityUpgrade(new RoomTokenCallback(this, gameInfo, responder));
    }

    @BridgeMethod(callName = "GetFreeDiskSpace", sync = true)
    public JSONObject getFreeDiskSpace(@BridgeParam BridgeResponder responder) {
        JSONObject jsonObject = new JSONObject();
        try {
            // StatFs measures free bytes of the data directory. On any error the method returns
            // null rather than a JSONObject.
            File directory = Environment.getDataDirectory();
            StatFs stat = new StatFs(directory.getPath());
            long freeSpace = stat.getFreeBytes();
            jsonObject.put("freeSpace", freeSpace);
            HamletLogUtil.d(TAG, "getFreeDiskSpace " + freeSpace);
        } catch (Throwable throwable) {
            HamletLogUtil.eWithThrowable(TAG, "getFreeDiskSpace", throwable);
            return null;
        }
        return jsonObject;
    }

    @BridgeMethod(callName = "getAvatarInfo",  sync = false)
    public void getAvatarInfo(@BridgeParam("avatarId") String avatarId, @BridgeParam BridgeResponder responder) {
        // An empty avatarId fails with -1 before any request. The server map is returned as is,
        // and a null map on success is reported as a failure with the server code.
        if (TextUtils.isEmpty(avatarId)) {
            responder.callFailed(-1, "avatarId invalid");
            return;
        }

        HamletApi.getAvatarInfoMap(avatarId, 13, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(@Nullable Map<String, Object> data, int code, String message) {
                if(data == null) {
                    responder.callFailed(code, message);
                    return;
                }
                responder.callResult(data);
            }

            @Override
            public void onFailure(@Nullable Map<String, Object> data, int code, String message) {
                responder.callFailed(code, message);
            }
        });
    }

    @BridgeMethod(callName = "unity/getTutorialStatus", sync = true)
    public Object getTutorialStatus(@BridgeParam BridgeResponder responder) {
        // Defaults to an empty string while the guide model or its status is not loaded, so
        // tutorial_status is always set in the reply.
        String tutorialStatus = "";
        if (GuideUtil.guideModel != null && GuideUtil.guideModel.tutorial_status != null) {
            tutorialStatus = GuideUtil.guideModel.tutorial_status;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("tutorial_status", tutorialStatus);
        } catch(Throwable throwable) {
            HamletLogUtil.eWithThrowable(TAG, "getTutorialStatus error", throwable);
        }
        HamletLogUtil.d("GuideUtil","unity/getTutorialStatus return : " + tutorialStatus);
        return obj;
    }

    @BridgeMethod(callName = "unity/setTutorialStatus")
    public void setTutorialStatus(@BridgeParam("key") String key,
                                  @BridgeParam("value") String value) {
        // Any key other than tutorial_status is ignored. The value is applied on the main thread
        // through GuideUtil.setUnityTutorialStatus.
        if (!key.equals("tutorial_status")) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GuideUtil.setUnityTutorialStatus(value);
            }
        });
    }

    @BridgeMethod(callName = "closeAlert")
    public void closeAlert(@BridgeParam("id") String msgID, @BridgeParam BridgeResponder responder) {
        // Closes the alert that alert showed under the same id.
        GameAlertHolder.closeAlert(msgID);
    }

    @BridgeMethod(callName = "alert")
    public void alert(@BridgeParam("title") String title,
                      @BridgeParam("message") String message,
                      @BridgeParam("buttons") JSONArray buttonsJson,
                      @BridgeParam("id") String id,
                      @BridgeParam BridgeResponder responder) {
        // A null button list returns before any alert is shown.
        if (buttonsJson == null) {
            return;
        }

        Type buttonsType = new TypeToken<List<UnityAlertButton>>(){}.getType();
        final List<UnityAlertButton> buttons = JsonUtil.decodeJsonType(buttonsJson.toString(), buttonsType);
        // Button actions without an action or action.param are ignored. One with a param answers
        // the call with {type}.
        GameAlertHolder.showGameAlert(id, title, message, buttons, new GameAlertHolder.AlertActionListener() {
            @Override
            public void onAction(UnityAlertButton.Action action) {
                if (null == action || null == action.param) {
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("type", action.param.type);
                responder.callResult(params);
            }
        });
    }

    @BridgeMethod(callName = "loading")
    public void loading(@BridgeParam("show") boolean show) {
        // The activity is looked up inside the Runnable, so the loading overlay follows the
        // activity current when the main thread runs it.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UnityActivity unityActivity = GameController.instance.getUnityActivity();
                if (unityActivity != null) {
                    unityActivity.setLoadingVisible(show);
                } else {
                    HamletLogUtil.e(TAG, "loading, unityActivity null");
                }
            }
        });
    }

    @BridgeMethod(callName = "unity/closeMenu")
    public void closeMenu() {
        // Hides the native menu container. The activity is captured before posting, so the hide
        // targets the activity current at call time.
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    unityActivity.setFragmentContainerVisible(false);
                }
            });
        }
    }

    @BridgeMethod(callName = "unity/closeNativeMenuView")
    public void closeNativeMenuView() {
        // Same effect as closeMenu, reached under a second call name.
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    unityActivity.setFragmentContainerVisible(false);
                }
            });
        }
    }

    @BridgeMethod(callName = "unity/enterPhotographModel", sync = true)
    public void enterPhotographModel(@BridgeParam("isRevert") boolean isRevert) {
        // isRevert=false enters photograph mode and true leaves it. The menu container is hidden
        // first in both cases.
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    unityActivity.setFragmentContainerVisible(false);
                    unityActivity.setPhotographMode(!isRevert);
                }
            });
        }
    }

    @BridgeMethod(callName = "unity/getLocalizedString", sync = true)
    public JSONObject getLocalizedString(
            @BridgeParam("key") String key,
            @BridgeParam(value = "pluraNums", optional = true) Map<String, Object> args,
            @BridgeParam BridgeResponder responder) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The key is resolved with the optional plural arguments against the current activity.
            // On error the object is returned without localizedString.
            String localizedString = StarlingUtil.getNamedStringWithArgs(HamletApplication.getInstance().getCurrentActivity(), key, args);
            jsonObject.put("localizedString", localizedString);
        }catch (Throwable throwable){
            HamletLogUtil.eWithThrowable(TAG, "getLocalizedString json put error", throwable);
        }

        return jsonObject;
    }

    @BridgeMethod(callName = "unity/openMenu")
    public void openMenu(@BridgeParam("mirrorId") long mirrorId, @BridgeParam("worldId") String worldId) {
        // Shows the game menu on the main thread when a UnityActivity exists.
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    unityActivity.showGameMenu();
                }
            });
        }
    }

    @BridgeMethod(callName = "unity/openAvatarShowPanel", sync = true)
    public Object openAvatarShowPanel() {
        // Only returns data to the sync caller: the provider's JSONObject, or an empty one when no
        // provider is set.
        JSONObject jsonObject;
        if (sAvatarShowDataProvider != null) {
            HamletLogUtil.d(TAG, "unity/openAvatarShowPanel sAvatarShowDataProvider.provideAvatarShowData()");
            jsonObject = sAvatarShowDataProvider.provideAvatarShowData();
        } else {
            HamletLogUtil.e(TAG, "unity/openAvatarShowPanel no sAvatarShowDataProvider");
            jsonObject = new JSONObject();
        }
        HamletLogUtil.d(TAG, "unity/openAvatarShowPanel return:" + jsonObject);
        return jsonObject;
    }

    @BridgeMethod(callName = "unity/openUserPannel")
    public void openUserPanel(@BridgeParam("x") double x,
                              @BridgeParam("y") double y,
                              @BridgeParam("userId") String userId,
                              @BridgeParam("tryOnAvatarId") String tryOnAvatarId,
                              @BridgeParam("operating") boolean operating,
                              @BridgeParam("scene") int scene,
                              @BridgeParam(value = "isMicBan", optional = true) boolean isMicBan,
                              @BridgeParam(value = "isRoomMaster", optional = true) boolean isRoomMaster,
                              @BridgeParam(value = "isMicEnable", optional = true) boolean isMicEnable) {
        HamletLogUtil.d(TAG, "unity/openUserPannel, userId:" + userId + ",x:" + x + ",y:" + y);
        // Coordinates are truncated to int, and scene 0 is replaced by 3. For example, x=120.7
        // with scene=0 shows the panel at x 120 with scene 3. isRoomMaster is passed before
        // isMicBan, unlike the parameter order.
        UserPanel.showPanelInGame((int) x, (int) y, userId, isRoomMaster, isMicBan, isMicEnable, tryOnAvatarId, scene == 0 ? 3 : scene, operating);
    }

    @BridgeMethod(callName = "unity/switchMenuHorizontalMode")
    public void switchMenuHorizontalMode(@BridgeParam("mode") int mode) {
        // Mode 1 passes true to setMenuAlignment and any other mode passes false. The menu
        // container is hidden first.
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    unityActivity.setFragmentContainerVisible(false);
                    unityActivity.setMenuAlignment(mode == 1);
                }
            });
        }
    }

    @BridgeMethod(callName = "unity/gameStatus")
    public void unityGameStatus(@BridgeParam("state") int state) {
        HamletLogUtil.d(TAG, "unityGameStatus, state:" + state);
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        // Only state 2 has an effect. The mask of the activity captured now is hidden 500 ms later
        // on the main handler.
        if (state == 2 && unityActivity != null) {
            ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    unityActivity.setMaskVisible(false);
                }
            }, 500);
        }
    }

    @BridgeMethod(callName = "unity/getUserToken", sync = true)
    public Object getUserToken() {
        HamletLogUtil.d(TAG, "unity/getUserToken");
        // Returns {userToken}; an exception from put is ignored and the empty object is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userToken", UserSession.getUserToken());
        } catch (Exception exception) {
        }
        return jsonObject;
    }

    @BridgeMethod(callName = "unity/SendRpc", sync = true)
    public void handleUnityRPCCall(@BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "handleUnityRPCCall, bridgeContext:" + responder.getBridgeMsg());
        // The raw bridge message, not decoded parameters, goes to UnityRpcUtil.handleReceive; the
        // sync call returns nothing.
        UnityRpcUtil.handleReceive(responder.getBridgeMsg());
    }

    @BridgeMethod(callName = "unity/showPhotographButton")
    public void showPhotographButton(@BridgeParam("isShow") boolean isShow) {
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            // isShow is applied through setCloseButtonVisible directly on the calling thread,
            // without posting to the main thread.
            unityActivity.setCloseButtonVisible(isShow);
        }
    }

    @BridgeMethod(callName = "unity/openGuidePanel")
    public void openGuidePanel() {
        // Shows the game guide dialog.
        GameGuideDialog.showGuide();
    }

    @BridgeMethod(callName = "unity/closeGuidePanel")
    public void closeGuidePanel() {

    }

    @BridgeMethod(callName = "unity/GetImageTexture")
    public void getImageTexture(@BridgeParam("url") String url, @BridgeParam BridgeResponder responder) {
        // An empty url is only logged, and the method returns without answering the responder.
        if (TextUtils.isEmpty(url)) {
            HamletLogUtil.e(TAG, "getImageTexture url empty");
            return;
        }
        // The cache-path lookup runs on ThreadUtil's executor, off the calling thread, and the
        // result is returned as {filePath}.
        ThreadUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String filePath = ImageLoader.getImageCachePath(HamletApplication.getInstance(), url);
                Map<String, Object> params = new HashMap<>();
                params.put("filePath", filePath);
                HamletLogUtil.d(TAG, "getImageTexture:" + url + ", filePath:" + filePath);
                responder.callResult(params);
            }
        });
    }

    @BridgeMethod(callName = "unity/getUgcWorldImage")
    public void getUgcWorldImage(@BridgeParam("uri") String uri, @BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "getUgcWorldImage, uri = " + uri);
        GameInfo gameInfo = GameController.instance.getCurrentSession();
        // Requires a current session whose world has an id. Otherwise the call fails with "must in
        // world!".
        if  (gameInfo == null || gameInfo.getWorldModel() == null || gameInfo.getWorldModel().getWorldId() == null){
            responder.callFailed(-1, "must in world!");
            return;
        }

        HamletApi.uploadWorldPlayerImage(gameInfo.getWorldModel().getWorldId(),uri,new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(@Nullable Map<String, Object> data, int code, String message) {
                // A null map on success is routed through onFailure with the server code and
                // message.
                if(data == null) {
                    onFailure(null, code, message);
                    return;
                }

                responder.callResult(data);
            }

            @Override
            public void onFailure(@Nullable Map<String, Object> data, int code, String message) {
                responder.callFailed(code, message);
            }
        });
    }

    @BridgeMethod(callName = "unity/ugcReview")
    public void ugcUploadImage(@BridgeParam(value = "uri", optional = true) String uri, @BridgeParam(value = "text", optional = true) String text, @BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "ugcReview, uri = " + uri + ", text = " + text);
        GameInfo gameInfo = GameController.instance.getCurrentSession();
        // Both ugcUploadImage overloads share a Java name but differ in call name and parameters.
        // This one sends uri, text or both for review within the current world.
        if  (gameInfo == null || gameInfo.getWorldModel() == null || gameInfo.getWorldModel().getWorldId() == null){
            responder.callFailed(-1, "must in world!");
            return;
        }
        // At least one of uri and text must be non-empty before the request is sent.
        if(TextUtils.isEmpty(uri) && TextUtils.isEmpty(text)) {
            responder.callFailed(-1, "uri and text must have one!");
            return;
        }

        HamletApi.checkUgcContent(uri, text, gameInfo.getWorldModel().getWorldId(), new ResultCallback<UGCReviewResult>() {
            @Override
            public void onSuccess(@Nullable UGCReviewResult data, int code, String message) {
                Map<String, Object> params = new HashMap<>();
                int reviewResult = 0;

                // A reply with no result items fails with -1, since no verdict can be derived.
                if(data == null || data.getResult() == null || data.getResult().isEmpty()) {
                    responder.callFailed(-1, "un review result from server!");
                    return;
                }

                boolean hasImageError = false;
                boolean hasTextError = false;
                // Type 1 items flag an image and type 2 items flag text, but only when safe is
                // explicitly FALSE. A null safe counts as passing.
                for(UGCReviewResultItem resultItem : data.getResult()) {
                    if(resultItem.getType() == 1 && Boolean.FALSE.equals(resultItem.getSafe())) {
                        hasImageError = true;
                        continue;
                    }
                    if(resultItem.getType() == 2 && Boolean.FALSE.equals(resultItem.getSafe())) {
                        hasTextError = true;
                    }
                }
                // Folds the flags into one code: 0 for none, 1 for image only, 2 for text only, 3
                // for both. For example, items [{type 1, safe false}, {type 2, safe true}] give 1.
                if(hasTextError && hasImageError) {
                    reviewResult = 3;
                } else if(hasTextError) {
                    reviewResult = 2;
                } else if(hasImageError) {
                    reviewResult = 1;
                }
                params.put("result", reviewResult);
                responder.callResult(params);
            }

            @Override
            public void onFailure(@Nullable UGCReviewResult data, int code, String message) {
                responder.callFailed(code, message);
            }
        });
    }

    @BridgeMethod(callName = "unity/ugcUploadImage")
    public void ugcUploadImage(@BridgeParam("imageFilePath") String imageFilePath, @BridgeParam BridgeResponder responder) {
        HamletLogUtil.d(TAG, "ugcUploadImage, imageFilePath = " + imageFilePath);

        // The suffix check is case-sensitive, so only a lowercase .gif is refused locally. The
        // refusal is answered as a result with uri null, not as a failure.
        if(imageFilePath != null && imageFilePath.endsWith(".gif")) {
            ToastUtil.showToastById(R.string.image_can_not_upload);
            Map<String, Object> params = new HashMap<>();
            params.put("uri", null);
            responder.callResult(params);
            return;
        }

        // Other paths start the chain: PortraitUploadCallback receives the token, and
        // UploadResultListener returns the uri.
        HamletApi.createUserUpload(new PortraitUploadCallback(this, imageFilePath, responder));
    }

    @BridgeMethod(callName = "unity/reportChat")
    public void reportChat(@BridgeParam("openId") String openId,
                            @BridgeParam("msg") String msg) {
        GameInfo session = GameController.instance.getCurrentSession();
        // Opens the report form only when openId, msg, a session and its room link are all
        // present; otherwise the call does nothing.
        if (!TextUtils.isEmpty(openId) &&
                !TextUtils.isEmpty(msg) &&
                session != null &&
                !TextUtils.isEmpty(session.getEnterModel().getRoom_link())) {
            ArrayList<ChatReportTarget> targetList = new ArrayList<>();
            targetList.add(new ChatReportTarget(openId, msg, session.getEnterModel().getRoom_link()));
            Bundle bundle = new Bundle();
            // The single-target list is stored as Serializable under Constants.reportDataKey and
            // becomes the ReportFragment arguments.
            bundle.putSerializable(Constants.reportDataKey, targetList);
            UnityActivity unityActivity = GameController.instance.getUnityActivity();
            ThreadUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (unityActivity != null) {
                        Fragment reportFragment = new ReportFragment();
                        reportFragment.setArguments(bundle);
                        // Reuses the current menu tab when a menu fragment exists; otherwise the
                        // report opens on GameMenuState.ROOM.
                        BaseGameMenuFragment fragment = unityActivity.getGameMenuFragment();
                        if (fragment != null) {
                            TagIndexable state = fragment.getCurrentTabType();
                            unityActivity.showMenuFragment(state, reportFragment);
                        } else {
                            unityActivity.showMenuFragment(GameMenuState.ROOM, reportFragment);
                        }
                    }
                }
            });
        }
    }

    @BridgeMethod(callName = "systemShare", sync = true)
    public void systemShare(@BridgeParam("imagePath")String imagePath,
                           @BridgeParam(value = "close", optional = true) boolean close,
                           @BridgeParam("worldId")String worldId,
                           @BridgeParam("shareAsPost") boolean shareAsPost) {
        // close=true ends the call without sharing anything.
        if (close) {
            return;
        }

        // shareAsPost reports a share click and opens the publish screen with the image. Otherwise
        // the image goes to the system share chooser.
        if (shareAsPost) {
            ShareTracker.ShareType shareType = ShareTracker.ShareType.UNITY;
            ShareTracker.ShareInfoType infoType = ShareTracker.ShareInfoType.AVATAR;
            ShareTracker.ShareDestination destination = ShareTracker.ShareDestination.DYNAMIC;
            ShareTracker.INSTANCE.reportShareClick(shareType, infoType, destination, worldId);
            DynamicNavigator.instance.openPublish(null, null, null, null, worldId, new String[]{imagePath}, true);
        } else {
            HamletLogUtil.d(TAG, "sharePhotograph, imagePath = " + imagePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            Uri uri = FileProvider.getUriForFile(HamletApplication.getInstance().getCurrentActivity(), "com.jalrofen.together.fileprovider", new File(imagePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            HamletLogUtil.d(TAG, "sharePhotograph, imagePath = " + imagePath + "; uri =" + uri);
            HamletApplication.getInstance().getCurrentActivity().startActivity(Intent.createChooser(intent, "share"));
        }

    }

    @BridgeMethod(callName = "checkAvatarInfo")
    public void checkAvatarInfo(@BridgeParam("avatarId") String avatarId,
                                @BridgeParam("tryAvatarId") String tryAvatarId) {
        // If tryAvatarId matches the avatar being tried on, only the try-on is confirmed.
        // Otherwise, including when tryAvatarId is empty, avatarId is checked normally.
        if (!TextUtils.isEmpty(tryAvatarId)) {
            Avatar tryOnAvatar = AvatarManager.getInstance().getTryOnAvatar();
            if (tryOnAvatar != null && TextUtils.equals(tryAvatarId, tryOnAvatar.avatar_id)) {
                AvatarManager.getInstance().onTryOnAvatarChecked();
                return;
            }
        }
        AvatarManager.getInstance().checkAvatarInfo(avatarId);
    }

    @BridgeMethod(callName = "unity/avatarBaseTryOn")
    public void tryOnBaseAvatar(@BridgeParam("avatarId") String avatarId, @BridgeParam BridgeResponder responder) {
        if (TextUtils.isEmpty(avatarId)) {
            HamletLogUtil.d(TAG, "requestAvatarInfoAndTryOn, avatarId empty");
            responder.callFailed(HamletError.INVALID_PARAMETERS.getCode(), HamletError.INVALID_PARAMETERS.getMessage());
            return;
        }
        // The call succeeds with an empty map only when the request reports TRUE. False or null
        // data fails with the given code.
        AvatarManager.getInstance().requestTryOn(avatarId, 4, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean data, int code, String message) {
                if (Boolean.TRUE.equals(data)) {
                    responder.callResult(new HashMap<>());
                } else {
                    responder.callFailed(code, message);
                }
            }

            @Override
            public void onFailure(@Nullable Boolean data, int code, String message) {

            }
        });
    }

    @BridgeMethod(callName = "unity/AvatarCloneRequest")
    public void avatarCloneRequest(@BridgeParam("avatarId") String avatarId,
                                   @BridgeParam("userId") String userId,
                                   @BridgeParam("player") String player,
                                   @BridgeParam("headPortrait") String headPortrait,
                                   @BridgeParam BridgeResponder bridgeResponder) {
        // The responder is handed to AvatarManager on the main thread, so the clone request is
        // answered from there.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AvatarManager.getInstance().handleCloneRequest(avatarId, userId, player, headPortrait, bridgeResponder);
            }
        });
    }

    @BridgeMethod(callName = "unity/AvatarCloneAgree")
    public void avatarCloneAgree(@BridgeParam(value = "avatarId", optional = true) String avatarId,
                                 @BridgeParam("userId") String userId,
                                 @BridgeParam("player") String player,
                                 @BridgeParam("headPortrait") String headPortrait,
                                 @BridgeParam("result") int result) {
        // avatarId is optional and may be null. The reply result is passed to
        // AvatarManager.handleCloneReply on the main thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AvatarManager.getInstance().handleCloneReply(userId, player, headPortrait, avatarId, result);
            }
        });
    }

    @BridgeMethod(callName = "unity/invitedFriendEnter")
    public void invitedFriendEnter(@BridgeParam("nickName") String nickName, @BridgeParam("headPicture") String headPicture) {
        HamletLogUtil.e(TAG, "nickName = " + nickName + ", headPicture = " + headPicture);
        // The invitation is queued only while UnityActivity is in the foreground; otherwise it is
        // dropped. The dialog is built when NoticeManager calls createDialog with its activity.
        if (!UnityActivity.isForeground) return;
        NoticeManager.INSTANCE.addNotice(new Notice() {
            @Nullable
            @Override
            public NoticeDialog createDialog(@NonNull Activity activity) {
                NoticeDialog.ConfirmDialogBuilder builder = new NoticeDialog.ConfirmDialogBuilder(activity, true);
                builder.setNickName(nickName);
                builder.setAvatarUrl(headPicture);
                builder.setTitle(activity.getString(R.string.invite_you_in));
                builder.setPositiveButton(true, activity.getString(R.string.invite_ok));
                builder.setButtonStyle(activity.getResources().getColor(com.just.agentweb.R.color.white), R.drawable.bg_friend_playing_or_request);

                NoticeDialog dialog = builder.build();
                // The positive button only dismisses the dialog.
                dialog.setOnPositiveClickListener(view -> {
                    dialog.dismiss();
                });
                return dialog;
            }
        });
    }

    @BridgeMethod(callName = "unity/uploadExpressionSettings")
    public void uploadExpressionSettings(@BridgeParam("avatarId") String avatarId, @BridgeParam("settings") JSONObject settings) {
        // Null settings are logged and dropped. Otherwise they are serialised back to a JSON
        // string for AvatarManager.uploadExpressionIfNeeded.
        if (settings == null) {
            HamletLogUtil.e(TAG, "uploadExpressionSettings, avatarId:" + avatarId + ", settings null");
            return;
        }
        AvatarManager.getInstance().uploadExpressionIfNeeded(avatarId, settings.toString());
    }

    @BridgeMethod(callName = "unity/updateExpressionControls")
    public void updateExpressionControls(@BridgeParam("avatarId") String avatarId,
                                         @BridgeParam("mainPlayer") boolean mainPlayer,
                                         @BridgeParam("inGame") boolean inGame,
                                         @BridgeParam("controls") JSONArray controlsJSON
                                         ) {
        // Same decoding as avatarLoad but without state, posted as an ExpressionUpdateEvent.
        AvatarExpressionData data = new AvatarExpressionData();
        data.avatarId =avatarId;
        data.mainPlayer = mainPlayer;
        data.inGame = inGame;
        Type controlsType = new TypeToken<List<Expression>>(){}.getType();
        data.controls = JsonUtil.decodeJsonType(controlsJSON.toString(), controlsType);
        ExpressionUpdateEvent event = new ExpressionUpdateEvent(data);
        EventBus.getDefault().post(event);
    }

    @BridgeMethod(callName = "unity/requestMicrophonePermission")
    public void requestMicrophonePermission(@BridgeParam BridgeResponder responder) {
        Activity activity = HamletApplication.getInstance().getCurrentActivity();
        // Reports requestResult as 1 when granted, 3 when denied but still askable, and 2 when
        // denied for good. Only the single-permission callback answers the call.
        PermissionUtil.requestPermission(activity,
                Manifest.permission.RECORD_AUDIO,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionRequest(boolean granted, String permission) {
                        int result;
                        if (granted) {
                            result = 1;

                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) { // 拒绝了一下但是还可以再要求
                                result = 3;
                            } else { // 全拒绝
                                result = 2;
                            }
                        }
                        Log.d(TAG, "requestMicrophonePermission result:" + result);
                        Map<String, Object> values = new HashMap<>();
                        values.put("requestResult", result);
                        responder.callResult(values);
                    }

                    @Override
                    public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] results) {

                    }
                }
        );
    }

    @BridgeMethod(callName = "unity/microphonePermissionState")
    public void microphonePermissionState(@BridgeParam BridgeResponder responder) {
        Activity activity = HamletApplication.getInstance().getCurrentActivity();
        int result;
        // Reports the current state without prompting, under the same key as
        // requestMicrophonePermission. 1 means granted, 2 permanently denied and 0 not granted
        // yet; 3 never appears here.
        if (PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            result = 1;
        } else {
            if (PermissionUtil.isPermissionPermanentlyDenied(activity, Manifest.permission.RECORD_AUDIO)) {
                result = 2;
            } else {
                result = 0;
            }
        }
        Log.d(TAG, "microphonePermissionState:" + result);
        Map<String, Object> values = new HashMap<>();
        values.put("requestResult", result);
        responder.callResult(values);
    }

    @BridgeMethod(callName = "toast")
    public void toast(@BridgeParam("message") String msg) {
        // A null message is ignored.
        if (msg == null) {
            return;
        }
        String toastMsg = msg;
        if (msg.startsWith("starling://")) {
            String appKey = msg.replace("starling://", "");
            toastMsg = StarlingUtil.getAppStringByName(appKey);
        }
        final String finalMsg = toastMsg;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(finalMsg);
            }
        });
    }

    @BridgeMethod(callName = "checkUNBridgeEnvironment", sync = true)
    public boolean checkUNBridgeEnvironment(@BridgeParam BridgeResponder responder) {
        // Sync probe; returning true tells the caller the bridge is answering.
        return true;
    }

    @BridgeMethod(callName = "unity/upgrade")
    public void unityUpgrade(@BridgeParam("status") int status,
                             @BridgeParam("progress") double progress,
                             @BridgeParam("totalQuantity") int totalQuantity,
                             @BridgeParam("downloadQuantity") int currentFinishQuantity,
                             @BridgeParam("downloadSpeed") int speed,
                             @BridgeParam("errorCode") int errorCode,
                             @BridgeParam("errorMessage") String errorMessage) {
        // The early null check avoids posting work when no listener is set. The second check in
        // the Runnable covers clearing in between.
        if (sUnityUpgradeListener == null) {
            HamletLogUtil.e(TAG, "unity/upgrade called, but sUnityUpgradeListener null, status:" + status);
            return;
        }

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sUnityUpgradeListener == null) { // listener被清空了，onStatusChange回调时可能为null
                    HamletLogUtil.e(TAG, "unity/upgrade called, but sUnityUpgradeListener null, status:" + status);
                    return;
                }

                sUnityUpgradeListener.onStatusChange(status);
                if (status == 2) {
                    sUnityUpgradeListener.onDownloadProgress(progress, totalQuantity, currentFinishQuantity, speed);
                } else if (status == 5) {
                    sUnityUpgradeListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Runs on the render thread as the listener registered in the constructor. The EGL10 and EGL14
     * contexts are recorded there because a GL context is current only on its own thread.
     */
    @Override
    public void onRenderThreadRareCall() {
        HamletLogUtil.d(TAG, "onRenderThreadRareCall, thread:" + Thread.currentThread().getName());
        EglContextHolder.recordEgl10Context();
        EglContextHolder.recordEgl14Context();
    }

    @BridgeMethod(callName = "passAvatarRTPtr", sync = true)
    public void passAvatarRTPtr(@BridgeParam("avatarRTID") int avatarRTID) {
        // glIsTexture is used only for the log, and the id is forwarded even when invalid. It can
        // only be true on a thread with the owning GL context current.
        boolean valid = GLES20.glIsTexture(avatarRTID);
        HamletLogUtil.d(TAG, "passAvatarRTPtr, avatarRTID:" + avatarRTID + ", valid:" + valid + ", thread:" + Thread.currentThread().getName());
        if (sAvatarRTIdListener != null) {
            sAvatarRTIdListener.onAvatarTextureReady(avatarRTID);
        }
    }

    @BridgeMethod(callName = "requestAvatarShowRender")
    public void requestAvatarShowRender() {
        // The render request is dropped while no listener is set.
        if (sAvatarRTIdListener != null) {
            sAvatarRTIdListener.onAvatarRenderRequest();
        }
    }

    /**
     * 房间当前用户麦克风状态
     */
    @BridgeMethod(callName = "unity/onMicChanged")
    public void onMicChanged(@BridgeParam("openId") String openId,
                                       @BridgeParam("isMicBan") boolean isMicBan,
                                       @BridgeParam("IsMicEnable") boolean IsMicEnable) {
        // The payload key IsMicEnable is capitalised, unlike isMicBan.
        RoomUserManager.getInstance().setMicState(openId, isMicBan, IsMicEnable);
    }

    /**
     * 禁麦|取消禁麦
     */
    @BridgeMethod(callName = "unity/onBanMic")
    public void onBanMic(@BridgeParam("bBan") boolean bBan) {
        // bBan true shows the banned text, and false shows the reopened text.
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            unityActivity.showMessage(bBan ? R.string.banned_mic : R.string.reopen_mic);
        }
    }

    @BridgeMethod(callName = "unity/onEnableMic")
    public void onEnableMic(@BridgeParam("bEnable") boolean bEnable) {
        // Only the disabled case shows a message; enabling is silent.
        if (!bEnable) {
            UnityActivity unityActivity = GameController.instance.getUnityActivity();
            if (unityActivity != null) {
                unityActivity.showMessage(R.string.enable_mic);
            }
        }
    }


    @BridgeMethod(callName = "unity/onKickout")
    public void onKickout() {
        // The toast needs an activity, but the game is closed either way with reason 3 and no
        // rejoin type.
        UnityActivity unityActivity = GameController.instance.getUnityActivity();
        if (unityActivity != null) {
            ToastUtil.showToast(StarlingUtil.getContextString(unityActivity, R.string.banned_from_this_room));
        }
        GameController.instance.closeGame(3, 0, null, "");
    }

    @BridgeMethod(callName = "unity/reportUserData")
    public void reportUserData(@BridgeParam("event")String event,
                               @BridgeParam("param")Map<String, Object> params) {
        // Forwards the event and its params to PageMonitor with the flag set to true.
        PageMonitor.getInstance().reportEventWithFlag(true, event, params);
    }

    @BridgeMethod(callName = "recordUnityException")
    public void recordUnityException(@BridgeParam("name") String name,
                                     @BridgeParam("reason") String reason,
                                     @BridgeParam("stack") String stack,
                                     @BridgeParam("filters") Map<String, String> filters,
                                     @BridgeParam(value = "params", optional = true) Map<String, String> params) {
        // The crash component is fetched on every call, and the report is passed through
        // unchanged, including a null params map.
        ICrashService crashService = Rocket.getInstance().getComponent(ICrashService.class);
        crashService.reportCrash(name, reason, stack, filters, params);
    }

    @BridgeMethod(callName = "fetchBlockPeopleList")
    public void fetchBlockPeopleList(@BridgeParam BridgeResponder responder) {
        // Replies {list:[{openid}]}, skipping null ids. A JSON error is logged and the object is
        // still sent, possibly without list.
        UserManager.getBlocklist(new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(@Nullable List<String> data, int code, String message) {
                JSONObject jsonList = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    if (data != null) {
                        for (String openId: data) {
                            if (openId == null) {
                                continue;
                            }
                            JSONObject item = new JSONObject();
                            item.put("openid", openId);
                            array.put(item);
                        }
                    }
                    jsonList.put("list", array);
                } catch (Throwable throwable) {
                    HamletLogUtil.eWithThrowable(TAG, "fetchBlockPeopleList", throwable);
                }
               responder.callResultJson(jsonList);
            }

            @Override
            public void onFailure(@Nullable List<String> data, int code, String message) {

            }
        });
    }

    @BridgeMethod(callName = "getFriendList")
    public void getFriendList(@BridgeParam BridgeResponder responder) {
        // Same reply shape as fetchBlockPeopleList, built from each FriendModel's openid with null
        // entries skipped.
        FriendManager.INSTANCE.getAllFriends(new ResultCallback<List<FriendModel>>() {
            @Override
            public void onSuccess(@Nullable List<FriendModel> data, int code, String message) {
                JSONObject jsonList = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    if (data != null) {
                        for (FriendModel friendModel: data) {
                            if (friendModel == null) {
                                continue;
                            }
                            JSONObject item = new JSONObject();
                            item.put("openid", friendModel.getOpenid());
                            array.put(item);
                        }
                    }
                    jsonList.put("list", array);
                } catch (Throwable throwable) {
                    HamletLogUtil.eWithThrowable(TAG, "getFriendList", throwable);
                }
                responder.callResultJson(jsonList);
            }

            @Override
            public void onFailure(@Nullable List<FriendModel> data, int code, String message) {

            }
        });
    }

    @BridgeMethod(callName = "unity/shareVideo", sync = true)
    public void shareVideoToIm(@BridgeParam("videoPath") String videoPath) {
        HamletLogUtil.d(TAG, "shareVideo, videopath=" + videoPath);
        Map<String, Object> values = new HashMap<>();
        values.put("videoPath", videoPath);
        // Routes the video path through MethodRoute as a UNITY call under the same call name.
        new MethodRoute("unity/shareVideo", values).handle(CallType.UNITY, null);
    }

    @BridgeMethod(callName = "unity/sharePhotograph", sync = true)
    public void sharePhotograph(@BridgeParam("imagePath")String imagePath) {
        // An empty path shows the default error toast. Otherwise the image is shared through IM,
        // but only while a UnityActivity exists, and the share uses the current activity.
        if (imagePath.isEmpty()) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showDefaultError();
                }
            });
        } else {
            if (GameController.instance.getUnityActivity() != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        HamletLogUtil.d(TAG, "unity/sharePhotograph imagePath: " + imagePath);
                        IM.shareImage(HamletApplication.getInstance().getCurrentActivity(), true, imagePath);
                    }
                });
            }
        }
    }
}
