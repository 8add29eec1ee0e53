/*
 * Bridge module bound to one tunnel that turns bridge calls named in GBridgeMethod annotations
 * into calls on the IWebViewService found through ServiceManager. openWebView and
 * openWebViewWithCallback read title, url, fromSource and orientation from the call's data object
 * and pick the current activity. Both report errors by passing a JSON copy of the GSDKError back
 * through the caller's GBridgeContext. The callback variant also registers two events on the
 * tunnel and sends the exit and custom-callback results as events instead of direct replies.
 * closeWebView forwards to the service.
 */
package com.bytedance.ttgame.module.webview.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.webview.api.IExecuteCustomCallback;
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class WebViewModule implements BaseModule {
    private String mTunnel;
    /**
     * Event names used both to register on mTunnel and to send on it, so each register and send
     * pair uses the same string.
     */
    private static final String EXIT_RESULT = "requestExitResult";
    private static final String REQUEST_CUSTOM_CALLBACK_RESULT = "requestCustomCallbackResult";
    private IApplicationProvider mApplication;

    public WebViewModule(String tunnel, IApplicationProvider application) {
        mTunnel = tunnel;
        mApplication = application;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(
            callName = "requestShowWebViewController"
    )
    public void openWebView(@GBridgeParam("data") JSONObject args, @GBridgeParam final GBridgeContext context) {
        SdkLog.i("SdkInteraction", "openWebView");
        // A null data object throws NullPointerException at this first optString call.
        String title = args.optString("title");
        String url = args.optString("url");
        String fromSource = args.optString("fromSource");
        // A missing orientation reads as -1, and optString gives "" for a missing fromSource;
        // together these select the short showWebView form below.
        int orientation = args.optInt("orientation", -1);

        Activity activity = mApplication.getCurrentActivity();
        IWebViewService service = ServiceManager.get().getService(IWebViewService.class);

        IWebViewErrorCodeCallback errorCodeCallback = new IWebViewErrorCodeCallback() {
            @Override
            public void onErrorResponse(@NotNull GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "errorCodeCallback");
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", gsdkError.getCode());
                BaseModule.add(object, "message", gsdkError.getMessage());
                BaseModule.add(object, "extraErrorCode", gsdkError.getExtraErrorCode());
                BaseModule.add(object, "extraErrorMessage", gsdkError.getExtraErrorMessage());
                BaseModule.add(object, "additionalInfo", gsdkError.getAdditionalInfo());
                // The error goes back as the reply to this bridge call, not as an event.
                context.callBackResult(object);
            }
        };

        // The bundle-free overload is used only when both values are absent; for example
        // {"url":"u","orientation":0} takes the else branch with from_source "" and orientation 0.
        if (TextUtils.isEmpty(fromSource) && orientation == -1) {
            service.showWebView(activity, title, url, errorCodeCallback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from_source", fromSource);
            bundle.putInt("orientation", orientation);
            service.showWebView(activity, title, url, bundle, errorCodeCallback);
        }
    }

    @GBridgeMethod(
            callName = "requestCloseWebView"
    )
    public void closeWebView() {
        ServiceManager.get().getService(IWebViewService.class).closeWebView();
    }

    @GBridgeMethod(
            callName = "requestShowWebViewWithCallbackController"
    )
    public void openWebViewWithCallback(@GBridgeParam("data") JSONObject args, @GBridgeParam final GBridgeContext context) {
        SdkLog.i("SdkInteraction", "openWebViewWithCallback");
        // Logs the whole data object, including url and layout fields.
        SdkLog.i("SdkInteraction", args.toString());
        String title = args.optString("title");
        String url = args.optString("url");
        String fromSource = args.optString("fromSource");
        int orientation = args.optInt("orientation", -1);

        Activity activity = mApplication.getCurrentActivity();
        IWebViewService service = ServiceManager.get().getService(IWebViewService.class);

        // Both events are registered on the tunnel before the web view is shown, so the exit and
        // custom callbacks below send on names already registered.
        GBridgeManager.registerEvent(mTunnel, EXIT_RESULT);
        GBridgeManager.registerEvent(mTunnel, REQUEST_CUSTOM_CALLBACK_RESULT);
        IExitWebViewCallback callback = new IExitWebViewCallback() {
            @Override
            public void onExit() {
                SdkLog.i("SdkInteraction", "exit success");
                JSONObject params = new JSONObject();
                // Code 0 with "exit success" is the only payload this event carries here.
                BaseModule.add(params, "code", 0);
                BaseModule.add(params, "message", "exit success");
                GBridgeManager.sendEvent(mTunnel, EXIT_RESULT, params);
            }

        };

        IWebViewErrorCodeCallback errorCodeCallback = new IWebViewErrorCodeCallback() {
            @Override
            public void onErrorResponse(@NotNull GSDKError gsdkError) {
                SdkLog.i("SdkInteraction", "errorCodeCallback");
                JSONObject object = new JSONObject();
                BaseModule.add(object, "code", gsdkError.getCode());
                BaseModule.add(object, "message", gsdkError.getMessage());
                BaseModule.add(object, "extraErrorCode", gsdkError.getExtraErrorCode());
                BaseModule.add(object, "extraErrorMessage", gsdkError.getExtraErrorMessage());
                BaseModule.add(object, "additionalInfo", gsdkError.getAdditionalInfo());
                context.callBackResult(object);
            }
        };

        IExecuteCustomCallback executeCustomCallback = new IExecuteCustomCallback() {
            @Override
            public void onExecute(JSONObject jsonObject) {
                SdkLog.i("SdkInteraction", "executeCustomCallback");
                JSONObject params = new JSONObject();
                // The payload is serialized to a string, so receivers get the JSON as text under
                // "data", not as a nested object.
                BaseModule.add(params, "data", jsonObject.toString());
                GBridgeManager.sendEvent(mTunnel, REQUEST_CUSTOM_CALLBACK_RESULT, params);
            }
        };

        // Layout values fall back to defaults when keys are missing: position 0,0, width and
        // height -1, and customsize_screen and both scrollbar flags 0.
        Bundle bundle = new Bundle();
        bundle.putInt("customsize_screen", args.optInt("customsize_screen", 0));
        bundle.putInt("x", args.optInt("x", 0));
        bundle.putInt("y", args.optInt("y", 0));
        bundle.putInt("height", args.optInt("height", -1));
        bundle.putInt("width", args.optInt("width", -1));
        bundle.putInt("horizontal_scrollbar_hidden", args.optInt("horizontal_scrollbar_hidden", 0));
        bundle.putInt("vertical_scrollbar_hidden", args.optInt("vertical_scrollbar_hidden", 0));

        // Both branches call the same method; the branch only decides whether from_source and
        // orientation are added to the bundle.
        if (TextUtils.isEmpty(fromSource) && orientation == -1) {
            service.showWebViewWithCallback(activity, title, url,
                    bundle,
                    callback, errorCodeCallback, executeCustomCallback);
        } else {
            bundle.putString("from_source", fromSource);
            bundle.putInt("orientation", orientation);
            service.showWebViewWithCallback(activity, title, url,
                    bundle,
                    callback, errorCodeCallback, executeCustomCallback);
        }

    }
}
