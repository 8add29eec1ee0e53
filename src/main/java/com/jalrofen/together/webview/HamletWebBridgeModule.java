/*
 * Exposes native app features to web pages through the JS bridge. Each @BridgeMethod is called by
 * name from page script, takes its arguments from @BridgeParam, and either acts on shared app
 * state (page monitor, environment flags, routes, the Unity bridge) or answers through the
 * IBridgeContext. Navigation requests are turned into MethodRoute or Route objects and handled
 * with CallType.JS_BRIDGE, so they go through the same routing as other callers. Data requests
 * build a JSONObject and wrap it in a BridgeResult, returned directly for getENV and sent through
 * bridgeContext.callback for the others. Methods that only act, such as closeWebView or
 * activityRead, send no reply.
 */
package com.jalrofen.together.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.bytedance.ttgame.framework.gbridge.utils.LogUtil;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.main.bridge.common.IInitialAbilityProvider;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.warship.EnderManager;
import com.bytedance.ttgame.warship.listener.IEnderMonitor;
import com.bytedance.unbridge.UNBridge;
import com.google.gson.Gson;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.fragment.HomeRecFriendFragment;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.hamlet.HamletActivityManager;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.profile.fragment.ProfileTitleFragment;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.router.Route;
import com.jalrofen.together.router.RouteCallback;
import com.jalrofen.together.router.RouteUrlParserKt;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HamletWebBridgeModule {
    private String TAG = CommonUtil.addAppPrefix("HamletWebBridgeModule");

    @BridgeMethod("webView/pageShow")
    public void pageShow(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("pageName") String pageName){
        // Empty or null page names are ignored and no page-enter event is recorded; otherwise the
        // page is logged under the monitor's current first-level type, with Unity's foreground
        // flag passed along.
        if (!TextUtils.isEmpty(pageName)) {
            PageMonitor.getInstance().enterPage(PageMonitor.getInstance().getCurrentPageFirstType(), pageName, UnityActivity.isForeground);
        }
    }

    @BridgeMethod("MainTab")
    public void MainTab(@BridgeParam("index") int index){
        HamletLogUtil.d( TAG,"MainTab, index = " + index);
        // The tab index is forwarded in the params map under "index" for the MainTab route
        // handler; no RouteCallback is given, so the page gets no reply.
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        new MethodRoute("MainTab", params).handle(CallType.JS_BRIDGE, null);
    }

    @BridgeMethod("recommendUsers")
    public void recommendUsers() {
        // Opens the recommended-friends fragment with no arguments and both flags false, unlike
        // profileTitle, which passes true for both.
        FragmentNavigator.openFragment(new HomeRecFriendFragment(), null, false, false);
    }

    @BridgeMethod("socialTab")
    public void socialTab(@BridgeParam("index") int index){
        HamletLogUtil.d( TAG,"socialTab");
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        // The route name is "SocialTab", capitalised differently from the bridge method name
        // socialTab.
        new MethodRoute("SocialTab", params).handle(CallType.JS_BRIDGE, null);
    }

    @BridgeMethod("switchEnv")
    public void switchEnv(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("env") String env){
        // Honoured only when isBoeEnabled() is true; otherwise the call returns with no reply and
        // no change.
        if (!HamletEnvironment.isBoeEnabled()) {
            return;
        }
        HamletLogUtil.d( TAG,"switchEnv, env = " + env);
        // The chosen env is saved in the cache service and the xtt env is cleared, so the new
        // setting is only picked up on the next start, which the toast tells the user.
        Rocket.getInstance().getComponent(ICacheService.class).putString(Constants.envRepoKey, Constants.envKey, env);
        HamletEnvironment.setXttEnv(null);
        ToastUtil.showToastWithDuration(HamletApplication.getInstance(), "switchEnv: " + env + ", 重启后生效", Toast.LENGTH_LONG);
    }

    @BridgeMethod("closeWebView")
    public void closeWebView(@BridgeContext IBridgeContext bridgeContext) {
        HamletLogUtil.d( TAG,"closeWebView");
        // The count check keeps popFragment from running on an empty stack; the popped fragment is
        // then passed to goBack, so the topmost web view closes.
        if (WebViewFragmentStack.getFragmentCount() > 0) {
            HamletWebViewFragment webViewFragment = WebViewFragmentStack.popFragment();
            NavigationUtil.goBack(webViewFragment);
        }
    }

    @BridgeMethod("ender")
    public void startEnder(@BridgeContext IBridgeContext bridgeContext) {
        HamletLogUtil.d( TAG,"startEnder");
        // Global state is set before any Ender setup: the overseas flag and the bridge init come
        // first, and Ender logging follows enableLogs.
        HamletEnvironment.isOverseas = true;
        UNBridge.initEnderBridge();
        //add for enderLog
        LogUtil.DEBUG = HamletEnvironment.enableLogs;
        // The ability provider and monitor are registered after initEnder and before startEnder,
        // so both are in place when Ender starts.
        EnderManager.initEnder("i18n");
        EnderManager.setInitialAbilityProvider(new IInitialAbilityProvider() {
            @Override
            public Pair<Integer, String> getInitResult() {
                // Reports success once the game SDK has initialised; otherwise hands Ender the
                // stored error code and message.
                if (HamletApplication.gsdkInitialized) {
                    return STATUS_INIT_SUCCESS;
                } else {
                    return new Pair<>(HamletApplication.gsdkErrorCode, HamletApplication.gsdkErrorMessage);
                }
            }

            @Override
            public void initSdk(InitCallback initCallback) {
                // Lets Ender start SDK init itself, with its own callback receiving the result.
                Rocket.getInstance().init(HamletApplication.getInstance(), initCallback);
            }
        });

        EnderManager.setEnderMonitor(new IEnderMonitor() {
            @Override
            public void monitorEvent(String eventType, JSONObject eventData, JSONObject preset, JSONObject extra) {
                // Monitor events are forwarded unchanged to the SDK's monitor API.
                Rocket.getInstance().getComponent(IRocketApi.class).sdkMonitorEvent(eventType, eventData, preset, extra);
            }

            @Override
            public void onEvent(String s, JSONObject jsonObject) {

            }
        });
        EnderManager.startEnder(bridgeContext.getActivity());
    }

    @BridgeMethod("profileTitle")
    public void profileTitle(){
        HamletLogUtil.d( TAG,"profileTitle");
        FragmentNavigator.openFragment(new ProfileTitleFragment(), null, true, true);
    }

    /**
     * Declared sync, so the result is returned directly instead of going through a callback.
     */
    @BridgeMethod(sync = "SYNC", value = "getENV")
    public BridgeResult getEnv(){
        HamletLogUtil.d( TAG,"getEnv");
        String envStr = null;
        switch (HamletEnvironment.currentEnv) {
            case TEST:
                envStr = "Test";
                break;
            case USBOE:
                envStr = "UsBOE";
                break;
            case SANDBOX:
                envStr = "Sandbox";
                break;
            case RELEASE:
                envStr = "Release";
                break;
            // Any environment not listed leaves envStr null; org.json's put with a null value
            // removes the key, so the page then gets an object with no env field.
            default:
                break;
        }
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("env", envStr);
        } catch (Exception e) {
            HamletLogUtil.eWithThrowable(TAG, "getENV json put error", e);
        }
        BridgeResult result = BridgeResult.Companion.createSuccessResult(resultObject, "success");
        return result;
    }

    @BridgeMethod("getAppInfo")
    public void getAppInfo(@BridgeContext IBridgeContext bridgeContext) {
        HamletLogUtil.d( TAG,"getAppInfo");
        // isLogin comes from the SDK, while openId and name come from the local session.
        String deviceID = Rocket.getInstance().getDeviceID(bridgeContext.getActivity());
        String openId = UserSession.getOpenId();
        String name = UserSession.getName();
        boolean isLogin = Rocket.getInstance().isLogin();
        String languageCode = CommonUtil.getLanguageCode();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceID);
            jsonObject.put("openId", openId);
            jsonObject.put("nickName", name);
            jsonObject.put("isLogin", isLogin);
            jsonObject.put("language", languageCode);
            // The success callback sits inside the try, so a JSON failure sends an error result
            // carrying whatever fields were already added.
            bridgeContext.callback(BridgeResult.Companion.createSuccessResult(jsonObject, "success"));
        } catch (JSONException jsonException) {
            BridgeResult result = BridgeResult.Companion.createErrorResult("JSONException", jsonObject);
            bridgeContext.callback(result);
        }
    }

    @BridgeMethod("xttenv")
    public void xTTEnv( @BridgeContext IBridgeContext bridgeContext, @BridgeParam(value = "method", required = true) String method, @BridgeParam("value") String value) {
        // Only "get" and "set" do anything; any other method value returns without a callback.
        if ("get".equals(method)) {
            Map map = new HashMap();
            String env = HamletEnvironment.getXttEnv();
            // A missing env is sent as an empty string, so the value key is always present in the
            // reply.
            if (env == null) {
                env = "";
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("value", env);
                bridgeContext.callback(BridgeResult.Companion.createSuccessResult(jsonObject, "success"));
            } catch (JSONException jsonException) {
                BridgeResult result = BridgeResult.Companion.createErrorResult("JSONException", jsonObject);
                bridgeContext.callback(result);
            }
        } else if ("set".equals(method)) {
            // set stores value as given, possibly null, and sends no reply.
            HamletEnvironment.setXttEnv(value);
        }
    }

    @BridgeMethod("openWebView")
    public void openWebView(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("url") String url) {
        HamletLogUtil.d( TAG,"openWebView, url = " + url);
        // The url is parsed into a Route by the shared URL parser; if it yields null the call does
        // nothing and the page gets no reply.
        Route route = RouteUrlParserKt.parseUrl(url);
        if (route != null) {
            route.handle(CallType.JS_BRIDGE, null);
        }
    }

    @BridgeMethod("openSafari")
    public void openSafari(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("url") String url) {
        HamletLogUtil.d( TAG,"openSafari, url = " + url);
        // Hands the url to whichever app handles ACTION_VIEW for that Uri.
        Uri webUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
        // Without an activity the intent is not started and no callback is sent.
        if (bridgeContext.getActivity() != null) {
            bridgeContext.getActivity().startActivity(intent);
            bridgeContext.callback(BridgeResult.Companion.createSuccessResult());
        }
    }

    @BridgeMethod("AvatarHome")
    public void AvatarHome(@BridgeParam("index") int index){
        HamletLogUtil.d( TAG,"AvatarHome, index = " + index);
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        // Same pattern as MainTab, routed under the name AvatarHome.
        new MethodRoute("AvatarHome", params).handle(CallType.JS_BRIDGE, null);
    }


    @BridgeMethod("jumpToSystemNotice")
    public void jumpToSystemNotice(@BridgeContext IBridgeContext bridgeContext){
        // Passes null rather than an empty map as the route params.
        Map<String, Object> params = null;
        new MethodRoute("jumpToSystemNotice", params).handle(CallType.JS_BRIDGE, null);
    }

    @BridgeMethod("exchangeCDK")
    public void exchangeCDK(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("cdkey") String cdkey){
        HamletLogUtil.d( TAG,"exchangeCDK, cdkey = " + cdkey);
        Map<String, Object> params = new HashMap<>();
        params.put("cdkey", cdkey);
        // Unlike the other routes, this one supplies a RouteCallback: whatever map the exchange
        // handler returns is wrapped in a JSONObject and sent back as a success result.
        new MethodRoute("exchangeCDK", params).handle(CallType.JS_BRIDGE, new RouteCallback() {

            @Override
            public void onResult(@NonNull Map<String, ?> result) {
                bridgeContext.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(result)));
            }
        });
    }

    @BridgeMethod("webView/activityRead")
    public void activityRead() {
        HamletLogUtil.d( TAG,"webView/activityRead: ");
        // setGuideRead is always run through runOnMainThread rather than on the calling thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HamletActivityManager.setGuideRead();
            }
        });
    }

    @BridgeMethod("webView/userInfoChangedNoti")
    public void userInfoChangedNoti() {
        HamletLogUtil.d( TAG,"webView/userInfoChangedNoti: ");
        // The change is pushed to Unity only while its activity is in the foreground; otherwise
        // the notice is dropped.
        if (UnityActivity.isForeground) {
            UnityBridge.notifyUserInfoChanged("title");
        }
    }

    @BridgeMethod("getUserInfo")
    public void getUserInfo(@BridgeParam("openId") String openId, @BridgeContext IBridgeContext bridgeContext) {
        // Both outcomes build the same payload from user_basic and reply with a success result;
        // null data gives an empty object.
        HamletApi.getUserInfoByOpenId(openId, 65, 0, new ResultCallback<UserInfo>() {
            @Override
            public void onFailure(@Nullable UserInfo data, int code, String message) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (data != null) {
                        jsonObject.put("name", data.user_basic.name);
                        jsonObject.put("name_self", data.user_basic.name_self);
                        jsonObject.put("head_portrait", data.user_basic.head_portrait);
                        jsonObject.put("head_portrait_self", data.user_basic.head_portrait_self);
                        // The equipped titles are serialised with Gson and re-parsed as a
                        // JSONArray, so they nest as a real array instead of a string.
                        String titles = new Gson().toJson(data.user_basic.getTitle().getEquip());
                        jsonObject.put("equipped_title", new JSONArray(titles));
                    }
                    bridgeContext.callback(BridgeResult.Companion.createSuccessResult(jsonObject, ""));
                } catch (JSONException e) {
                    bridgeContext.callback(BridgeResult.Companion.createErrorResult("JSONException", jsonObject));
                }
            }

            @Override
            public void onSuccess(@Nullable UserInfo data, int code, String message) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (data != null) {
                        jsonObject.put("name", data.user_basic.name);
                        jsonObject.put("name_self", data.user_basic.name_self);
                        jsonObject.put("head_portrait", data.user_basic.head_portrait);
                        jsonObject.put("head_portrait_self", data.user_basic.head_portrait_self);
                        String titles = new Gson().toJson(data.user_basic.getTitle().getEquip());
                        jsonObject.put("equipped_title", new JSONArray(titles));
                    }
                    bridgeContext.callback(BridgeResult.Companion.createSuccessResult(jsonObject, ""));
                } catch (JSONException e) {
                    bridgeContext.callback(BridgeResult.Companion.createErrorResult("JSONException", jsonObject));
                }
            }
        });
    }

    @BridgeMethod("getGitInfo")
    public void getGitInfo(@BridgeContext IBridgeContext bridgeContext) {
        HamletLogUtil.d( TAG,"getGitInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            // With no activity the assets are not read, and an empty object is returned as
            // success.
            if (bridgeContext.getActivity() != null) {
                HashMap<String, Object> gitMap = JsonUtil.decodeJson(CommonUtil.readAssetText(bridgeContext.getActivity(), "git.json"),
                        HashMap.class);
                if (gitMap != null) {
                    // Missing commit or branch keys fall back to empty strings.
                    jsonObject.put("nativeLastCommit", gitMap.getOrDefault("commit", ""));
                    jsonObject.put("nativeBranch", gitMap.getOrDefault("branch", ""));
                }

                // The second asset, at Constants.filelistPath, supplies the Unity side's commit
                // and branch.
                HashMap<String, Object> filelistMap = JsonUtil.decodeJson(CommonUtil.readAssetText(bridgeContext.getActivity(), Constants.filelistPath),
                        HashMap.class);
                if (filelistMap != null) {
                    jsonObject.put("unityLastCommit", filelistMap.getOrDefault("commit", ""));
                    jsonObject.put("unityBranch", filelistMap.getOrDefault("branch", ""));
                }
            }
            bridgeContext.callback(BridgeResult.Companion.createSuccessResult(jsonObject, "success"));
        } catch (Exception jsonException) {
            BridgeResult result = BridgeResult.Companion.createErrorResult("JSONException", jsonObject);
            bridgeContext.callback(result);
        }
    }

    @BridgeMethod("reportUserData")
    public void reportUserData(@BridgeContext IBridgeContext context, @BridgeParam("event") String event, @BridgeParam("param") JSONObject param) {
        Map<String, Object> params = new HashMap<>();
        // Copies each top-level key of param into a plain map; opt returns the raw value, so
        // nested objects stay JSONObject or JSONArray.
        Iterator<String> it = param.keys();
        while (it.hasNext()) {
            String key = it.next();
            params.put(key, param.opt(key));
        }
        PageMonitor.getInstance().reportEvent(event, params);
    }

    @BridgeMethod("enterRoomQuickly")
    public void enterRoomQuickly(@BridgeParam("worldId") String worldId) {
        HamletLogUtil.d( TAG,"enterRoomQuickly worldId: " + worldId);
        // Starts a quick room entry for the given world, with null as the second argument and APP
        // as the creation type.
        GameController.instance.quickEnterRoom(worldId, null, RoomCreateType.APP);
    }

    @BridgeMethod("httpRequest")
    public void httpRequest(@BridgeContext IBridgeContext context,
                            @BridgeParam(value = "path", required = true) String url,
                            @BridgeParam("parameter") JSONObject body,
                            @BridgeParam("method") String method,
                            @BridgeParam("header") JSONObject header,
                            @BridgeParam("loading") boolean showLoading) {
        try {
            // The dialog is built on the current activity on every call but shown only when
            // loading is true.
            final LoadingDialog loadingDialog = new LoadingDialog(HamletApplication.getInstance().getCurrentActivity());
            if (showLoading) {
                loadingDialog.show();
            }
            // A null body or header becomes an empty map; otherwise each is round-tripped through
            // its JSON string into a HashMap for the API call.
            HamletApi.sendRequest(method, url, body == null ? new HashMap<String, Object>() : (Map<String, Object>) JsonUtil.decodeJson(body.toString(), HashMap.class),
                    header == null ? new HashMap<String, String>() : (Map<String, String>) JsonUtil.decodeJson(header.toString(), HashMap.class), new ResultCallback<Object>() {
                        @Override
                        public void onFailure(@Nullable Object data, int code, String message) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (data != null) {
                                    // Map or Collection data is encoded and re-parsed, so a List
                                    // of maps becomes a JSONArray and a Map becomes a JSONObject;
                                    // any other value is put as is.
                                    if (data instanceof Map || data instanceof Collection) {
                                        String dataJson = JsonUtil.encodeJson(data);
                                        jsonObject.put("data", data instanceof Collection ? new JSONArray(dataJson) : new JSONObject(dataJson));
                                    } else {
                                        jsonObject.put("data", data);
                                    }
                                }
                                // The HTTP outcome travels in code and message inside a success
                                // result, so the page has to read code to tell failure from
                                // success.
                                jsonObject.put("code", code);
                                jsonObject.put("message", message);
                                context.callback(BridgeResult.Companion.createSuccessResult(jsonObject, ""));
                            } catch (JSONException e) {
                                context.callback(BridgeResult.Companion.createErrorResult("JSONException", jsonObject));
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable Object data, int code, String message) {
                            // Both callbacks dismiss the dialog first and build the same reply
                            // shape.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (data != null) {
                                    if (data instanceof Map || data instanceof Collection) {
                                        String dataJson = JsonUtil.encodeJson(data);
                                        jsonObject.put("data", data instanceof Collection ? new JSONArray(dataJson) : new JSONObject(dataJson));
                                    } else {
                                        jsonObject.put("data", data);
                                    }
                                }
                                jsonObject.put("code", code);
                                jsonObject.put("message", message);
                                context.callback(BridgeResult.Companion.createSuccessResult(jsonObject, ""));
                            } catch (JSONException e) {
                                context.callback(BridgeResult.Companion.createErrorResult("JSONException", jsonObject));
                            }
                        }
                    });
        } catch (Throwable throwable) {
            // A throwable raised before the request is sent, for example while building the dialog
            // or decoding the body, is only logged, and the page gets no callback.
            HamletLogUtil.eWithThrowable(TAG, "httpRequest", throwable);
        }
    }

}
