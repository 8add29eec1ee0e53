/*
 * Implements the JS bridge methods "config" and "app.config", which return to the web page the
 * call, info and event lists of a config item together with a code. The private config runs a
 * fixed order of checks on the client id and the page URL and answers at once with code 0 or 1
 * when it can. Otherwise it asks the BridgeConfigTask for a config item. When no item is available
 * at once, the answer comes later through JSConfigResultHandler, which turns the task's result
 * into a success or error callback on the same bridge context.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.auth.privilege.AbsAuthenticateModule;
import com.bytedance.sdk.bridge.auth.privilege.BridgeConfigTask;
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;
import com.bytedance.sdk.bridge.js.util.StringUtil;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class JSAuthenticateModuleImpl extends AbsAuthenticateModule<String, JSConfigItem> {

    public static final String KEY_CODE = "code";

    /**
     * With the default constructor, config requests go through DefaultJSBridgeConfigTask and its
     * remote endpoint.
     */
    public JSAuthenticateModuleImpl() {
        super(new DefaultJSBridgeConfigTask());
    }

    public JSAuthenticateModuleImpl(BridgeConfigTask<String, JSConfigItem> configTask) {
        super(configTask);
    }

    /**
     * Registered under a second name and delegates straight to config, so both names behave the
     * same way.
     */
    @BridgeMethod(value = "app.config", privilege = "public")
    @NotNull
    public void appConfig(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        config(context, params);
    }

    /**
     * api 请求：{@link BridgeConfigTask#getConfig(Object, Map, BridgeConfigTask.ConfigResultHandler)}
     */
    @BridgeMethod(value = "config", privilege = "public")
    @NotNull
    @Override
    public void config(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        JSONObject result = new JSONObject();
        // A null context or a context of another type returns without any callback, so the page
        // gets no answer.
        if (context == null || !(context instanceof JsBridgeContext)) {
            return;
        }
        try {
            JsBridgeContext jsBridgeContext = (JsBridgeContext) context;
            // A false return means JSConfigResultHandler will deliver the answer, so no callback
            // is made here.
            if (config(jsBridgeContext, params, result)) {
                BridgeResult createSuccessResult = BridgeResult.Companion.createSuccessResult(result, "success");
                jsBridgeContext.callback(createSuccessResult);
            }
        } catch (Exception e) {
            // Any exception, including a JSONException while filling result, produces an error
            // callback carrying whatever result held so far.
            BridgeResult createErrorResult = BridgeResult.Companion.createErrorResult("error", result);
            context.callback(createErrorResult);
        }
    }

    /**
     * 结果已同步写入 result 时返回 true；需等待异步回调时返回 false
     */
    private boolean config(JsBridgeContext context, JSONObject params, JSONObject result) throws JSONException {
        // "client_id" wins whenever it is present, even when empty; "clientID" is read only when
        // "client_id" is absent, so {"client_id":"","clientID":"x"} ends with code 0.
        String clientId = null;
        if (params != null) {
            if (params.has("client_id")) {
                clientId = params.optString("client_id");
            } else {
                clientId = params.optString("clientID");
            }
        }

        // client_id 为空，返回 code 为 0
        if (TextUtils.isEmpty(clientId)) {
            result.put(KEY_CODE, 0);
            return true;
        }

        String currentUrl = context.getUri();
        // url 为空，返回 code 为 0
        if (TextUtils.isEmpty(currentUrl)) {
            result.put(KEY_CODE, 0);
            return true;
        }
        // 尝试拿 url 的 domain
        String partnerDomain;
        try {
            // getHost can return null, for example for a URL without an authority, and that null
            // is passed into the request parameters unchanged.
            Uri uri = Uri.parse(currentUrl);
            partnerDomain = uri.getHost();
        } catch (Exception e) {
            result.put(KEY_CODE, 0);
            return true;
        }

        // The safe-list check runs before the http check, so a safe-listed URL gets code 1
        // whatever its scheme, without a request and without any lists.
        JSBridgePrivilegeService service = JSBridgeAuthManager.INSTANCE.getPrivilegeService();
        if (service != null && service.checkSafeList(currentUrl)) {
            result.put(KEY_CODE, 1);
            return true;
        }

        // 非 http 地址或没有配置任务时，返回 code 为 0
        boolean isHttpsUrl = StringUtil.isHttpUrl(currentUrl);
        // Code 0 is also returned when there is no config task to ask.
        if (!isHttpsUrl || configTask == null) {
            result.put(KEY_CODE, 0);
            return true;
        }

        // 执行请求
        Map<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("partner_domain", partnerDomain);
        paramsMap.put("client_id", clientId);
        // The handler keeps the context so that a result arriving later goes back to the same
        // page.
        JSConfigItem jsConfigItem = configTask.getConfig(currentUrl, paramsMap,
                new JSConfigResultHandler(context));

        // 拿不到配置，且 context 拿得到 Activity
        if (jsConfigItem == null && context.getActivity() != null) {
            return false;
        }
        if (jsConfigItem == null) {
            return false;
        }
        // An item returned at once is answered here: its three lists are stored under call, info
        // and event, with code 1.
        result.put("call", jsConfigItem.callList);
        result.put("info", jsConfigItem.infoList);
        result.put("event", jsConfigItem.eventList);
        result.put(KEY_CODE, 1);
        return true;
    }

    /**
     * Delivers the config task's result to the page: a null item becomes an error callback with an
     * empty object, and a non-null item becomes a success callback with the three lists and code
     * 1.
     */
    private static class JSConfigResultHandler extends BridgeConfigTask.ConfigResultHandler<String, JSConfigItem> {

        private IBridgeContext bridgeContext;

        public JSConfigResultHandler(IBridgeContext bridgeContext) {
            this.bridgeContext = bridgeContext;
        }

        @Override
        public void doResult(JSConfigItem result) {
            // The base handler's own processing runs first, before the page is answered.
            super.doResult(result);
            // Without a context there is nowhere to deliver the result, so it is dropped.
            if (bridgeContext == null) return;
            if (result == null) {
                bridgeContext.callback(BridgeResult.Companion.createErrorResult("error", new JSONObject()));
                return;
            }
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("call", result.callList);
                resultObject.put("info", result.infoList);
                resultObject.put("event", result.eventList);
                resultObject.put(KEY_CODE, 1);
            } catch (JSONException ignored) {
            }
            BridgeResult createSuccessResult = BridgeResult.Companion.createSuccessResult(resultObject, "success");
            bridgeContext.callback(createSuccessResult);
        }
    }
}
