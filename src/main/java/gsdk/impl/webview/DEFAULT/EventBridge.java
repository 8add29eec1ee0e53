/*
 * Exposes two JavaScript bridge methods that each first report a "webview_openjs" event and then
 * ask the host BridgeHandler whether the call is allowed. executeCustomCallback turns its
 * parameters into a map and forwards them asynchronously to the webview module service, answering
 * later through the bridge context's callback. sendLogV3 answers synchronously after passing the
 * event to the core service's log sender. The public constructor installs
 * JsBridgeWebViewHelper.INSTANCE as the handler; the protected one lets a subclass supply another.
 */
package gsdk.impl.webview.DEFAULT;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class EventBridge extends AbstractBridge {
    private static final String bridgeTag = "p";

    protected EventBridge(@NotNull BridgeHandler host) {
        super(host);
    }

    public EventBridge() {
        this(JsBridgeWebViewHelper.INSTANCE);
    }

    /**
     * Asynchronous: JavaScript gets its answer only through context.callback, right away on denial
     * or a missing service, or later from the service callback; "__all_params__" delivers the
     * whole argument object.
     */
    @BridgeMethod("executeCustomCallback")
    public void executeCustomCallback(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject param) {
        WebViewService.logUtil.d("executeCustomCallback", String.valueOf(param));
        WebViewService.Companion.j().d(bridgeTag, "executeCustomCallback " + param);
        // The report is sent before the privilege check, so calls that are then denied are still
        // counted; failures while building or sending it are printed and ignored.
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("executeCustomCallback"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!host.isAllowed(context)) {
            context.callback(BridgeResult.Companion.createNoPrivilegeResult());
            return;
        }
        final String method = "executeCustomCallback";
        IWebViewService webviewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webviewService != null) {
            Map<String, Object> map = new HashMap<>();
            // A null or empty param keeps the empty map, so the service always receives a non-null
            // map.
            if (param != null && param.length() > 0) {
                map = toMap(param);
            }
            webviewService.handleWebAsyncAction(context.getActivity(), 0, method, map, new IWebAidlResultCallback() {
                @Override
                public void onResult(String action, Object result) {
                    // Any exception here, including a result that is null or not a Map, becomes an
                    // error result carrying the exception text, so JavaScript still gets an
                    // answer.
                    try {
                        Map<String, Object> resultMap = (Map<String, Object>) result;
                        // A map containing "error_msg" yields an error with that message, e.g.
                        // {"error_msg":"timeout"} gives error "timeout"; any other map, including
                        // an empty one, counts as success.
                        if (!resultMap.isEmpty() && resultMap.containsKey("error_msg")) {
                            context.callback(BridgeResult.Companion.createErrorResult((String) resultMap.get("error_msg")));
                            return;
                        }
                        context.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(), "success"));
                    } catch (Exception e) {
                        context.callback(BridgeResult.Companion.createErrorResult(e.toString()));
                    }
                }

                @Override
                public void onError(String action, GSDKError error) {
                    context.callback(BridgeResult.Companion.createErrorResult(error.toString()));
                }
            });
        } else {
            context.callback(BridgeResult.Companion.createErrorResult("webviewService is null"));
        }
    }

    /**
     * Synchronous: the returned BridgeResult is the answer, with "code" 1 when logEvent returns
     * true and 0 when it returns false.
     */
    @BridgeMethod(value = "sendLogV3", sync = "SYNC")
    public BridgeResult sendLogV3(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject param) {
        WebViewService.Companion.j().d("sendLogV3", String.valueOf(param));
        WebViewService.Companion.j().d(bridgeTag, "sendLogV3 " + param);
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("sendLogV3"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!host.isAllowed(context)) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        JSONObject result = new JSONObject();
        try {
            if (logEvent(context.getActivity(), param)) {
                result.put("code", 1);
            } else {
                result.put("code", 0);
            }

        } catch (Exception error) {
            // An exception from logEvent or from writing "code" gives an error result carrying
            // whatever result holds so far.
            return BridgeResult.Companion.createErrorResult("error", result);
        }
        return BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * Returns false only for a null context and true otherwise, whether or not a log went out. The
     * log is sent only when "params" is a non-empty string that parses as a JSON object; the
     * parsed object is discarded and the whole input, with its "event" string, goes to sendLog.
     * E.g. {"event":"click","params":"{\"a\":1}"} sends, while {"event":"click","params":"oops"}
     * sends nothing but still returns true.
     */
    private boolean logEvent(Context context, JSONObject jsonObject) {
        if (context == null) {
            return false;
        }
        String event = jsonObject.optString("event");
        String params = jsonObject.optString("params");

        if (!TextUtils.isEmpty(params)) {
            try {
                new JSONObject(params);
                ModuleManager.INSTANCE.getService(ICoreInternalService.class).sendLog(event, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Copies top-level keys into a HashMap; values keep their org.json types, so nested objects
     * stay JSONObject or JSONArray rather than becoming maps.
     */
    private static Map<String, Object> toMap(JSONObject jsonObject) {
        Map<String, Object> result = new HashMap<>();
        if (jsonObject.length() == 0) {
            return result;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            result.put(key, jsonObject.opt(key));
        }
        return result;
    }
}
