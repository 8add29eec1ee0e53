/*
 * Exposes browser controls to JavaScript as synchronous bridge methods that act on a BrowserHost:
 * navigation, closing, opening pages and schemes, bar visibility and screen orientation. Each
 * public method follows the same order: send an analytics report, log, check
 * JsBridgeWebViewHelper.INSTANCE.isAllowed, call a private helper with the context's activity, and
 * turn the outcome into a BridgeResult. The host is held weakly and read again inside every
 * helper. Most helpers do nothing when the activity is null, not an Activity, or finishing, or
 * when the host has been collected, and several public methods report success in those cases
 * anyway.
 */
package gsdk.impl.webview.DEFAULT;

import com.bytedance.ttgame.module.webview.WebViewService;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserBridge {
    /**
     * Weak, so the bridge does not keep the host reachable once it is released elsewhere; each
     * get() may return null after collection.
     */
    private WeakReference<BrowserHost> hostRef;
    private static final String serviceTag = "gsdk_webview_service";

    public WebBrowserBridge(BrowserHost host) {
        hostRef = new java.lang.ref.WeakReference<>(host);
    }

    /**
     * Reports, logs, checks privilege, then asks the host to step back; the single error message
     * covers a null activity, a collected host and a host that answers false.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "back", privilege = "public", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult back(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context) {
        // The report is sent before the privilege check, so calls that are then denied are still
        // counted; failures while building or sending it are printed and ignored.
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("back"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.Companion.j().d(serviceTag, "back");
        // A denied call returns the no-privilege result before the activity or host is touched.
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        boolean success = goBack(context.getActivity());
        if (success) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(new org.json.JSONObject(), "success");
        } else {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createErrorResult("context is null or cannot go back", new org.json.JSONObject());
        }
    }

    /**
     * Unlike the other methods, close reports a "webview_close" event with close_way "js" rather
     * than a "webview_openjs" event.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "close", privilege = "public", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult close(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("close_way", "js");
            WebViewEventLogger.INSTANCE.reportEvent("webview_close", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.i("close", "close");
        WebViewService.Companion.j().d(serviceTag, "close");
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        // False when the activity is null or already finishing; both cases give the message
        // "context is null".
        boolean success = closeActivity(context.getActivity());
        if (success) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(new org.json.JSONObject(), "success");
        } else {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createErrorResult("context is null", new org.json.JSONObject());
        }
    }

    /**
     * Once privilege passes this always answers success with code 1, even when the helper applied
     * nothing because the host or activity was unavailable.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "view.enableNavBar", privilege = "protected", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult enableNavBar(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context, @com.bytedance.sdk.bridge.annotation.BridgeParam("__all_params__") org.json.JSONObject param) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("view.enableNavBar"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.d("enableNavBar", String.valueOf(param));
        WebViewService.Companion.j().d(serviceTag, "enableNavBar " + param);
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        // "enable" defaults to true, so {} enables the bar and only an explicit {"enable":false}
        // disables it.
        setNavBarEnabled(context.getActivity(), param);
        JSONObject result = new JSONObject();
        // Putting a literal int into a fresh object; the catch exists because JSONException is
        // checked.
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * A live host closes itself; without one the activity is finished directly. Returns true when
     * either ran and false for a null or already finishing activity, so a second close during
     * finishing reports failure.
     */
    private boolean closeActivity(android.app.Activity activity) {
        if (activity != null) {
            BrowserHost host = hostRef.get();
            if (!activity.isFinishing()) {
                if (host != null) {
                    host.close();
                } else {
                    activity.finish();
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Same flow as enableNavBar but for the title bar, with "enable" again defaulting to true and
     * the result always code 1 after privilege passes.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "view.enableTitleBar", privilege = "protected", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult enableTitleBar(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context, @com.bytedance.sdk.bridge.annotation.BridgeParam("__all_params__") org.json.JSONObject param) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("view.enableTitleBar"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.d("enableTitleBar", String.valueOf(param));
        WebViewService.Companion.j().d(serviceTag, "enableTitleBar " + param);
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        setTitleBarEnabled(context.getActivity(), param);
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * Reloads through the live host, or recreates the whole activity when the host is gone. Any
     * exception yields false, which refresh reports as "context is null".
     */
    private boolean reloadPage(android.app.Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            BrowserHost host = hostRef.get();
            if (host != null) {
                host.reload();
            } else {
                activity.recreate();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same flow as back, but moving forward; the error message covers a null activity, a collected
     * host and a host that answers false.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "forward", privilege = "public", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult forward(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("forward"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.Companion.j().d(serviceTag, "forward");
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        boolean success = goForward(context.getActivity());
        if (success) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(new org.json.JSONObject(), "success");
        } else {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createErrorResult("context is null or cannot forward", new org.json.JSONObject());
        }
    }

    /**
     * Reads nothing from param apart from logging it; once privilege passes the answer is success
     * with code 1 whether or not the bar was hidden.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "view.setNavBarInvisible", privilege = "protected", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult hideNavBar(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context, @com.bytedance.sdk.bridge.annotation.BridgeParam("__all_params__") org.json.JSONObject param) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("view.setNavBarInvisible"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.d("hideNavBar", String.valueOf(param));
        WebViewService.Companion.j().d(serviceTag, "hideNavBar: " + param);
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        // The helper re-checks instanceof Activity, which also rejects a null activity.
        hideNavBarView((android.content.Context) context.getActivity());
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * Passes "url" and "title" to the host, with an empty string for either when absent; after
     * privilege passes the answer is code 1 whether or not a page opened.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "open", privilege = "protected", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult open(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context, @com.bytedance.sdk.bridge.annotation.BridgeParam("__all_params__") org.json.JSONObject param) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("open"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.i("open", String.valueOf(param));
        WebViewService.Companion.j().i(serviceTag, "open " + param);
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        openPage(param, context.getActivity());
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * Hands "url" to the host for opening outside this view; a missing url becomes "", and the
     * answer is code 1 regardless of what happened.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "view.openByOutBrowser", privilege = "protected", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult openUrlByOutBrowser(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context, @com.bytedance.sdk.bridge.annotation.BridgeParam("__all_params__") org.json.JSONObject param) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("view.openByOutBrowser"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.i("openUrlByOutBrowser", String.valueOf(param));
        WebViewService.Companion.j().d(serviceTag, "openUrlByOutBrowser " + param);
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        openUrl(context.getActivity(), param);
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * The only method whose success depends on the host's string answer: exactly "success" gives
     * code 1, anything else gives an error result with that string as the message and code 0. E.g.
     * a host answer "no handler" gives error "no handler", code 0; a null or finishing activity
     * gives message "".
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "openUrlScheme", privilege = "protected", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult openUrlScheme(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context, @com.bytedance.sdk.bridge.annotation.BridgeParam("__all_params__") org.json.JSONObject param) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("openUrlScheme"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.i("openUrlScheme", String.valueOf(param));
        WebViewService.Companion.j().i(serviceTag, "openUrlScheme: " + param);
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        String message = openScheme(param, context.getActivity());
        JSONObject result = new JSONObject();
        // Comparing from the literal side means a null message falls through to the error branch
        // instead of throwing.
        if ("success".equals(message)) {
            try {
                result.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(result, "success");
        }
        try {
            result.put("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createErrorResult(message, result);
    }

    /**
     * Reloads the page through reloadPage; a null activity or an exception during reload is
     * reported as "context is null".
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "refresh", privilege = "public", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult refresh(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("refresh"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.Companion.j().d(serviceTag, "refresh");
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        boolean success = reloadPage(context.getActivity());
        if (success) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
        } else {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createErrorResult("context is null", new org.json.JSONObject());
        }
    }

    /**
     * "orientation" is read as a string, defaulting to "" when absent, and passed to the host
     * unchanged; the answer is code 1 whenever privilege passes.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "view.setOrientation", privilege = "protected", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult setOrientation(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context, @com.bytedance.sdk.bridge.annotation.BridgeParam("__all_params__") org.json.JSONObject param) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("view.setOrientation"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.i("setOrientation", String.valueOf(param));
        WebViewService.Companion.j().d(serviceTag, "setOrientation " + param);
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        applyOrientation(context.getActivity(), param);
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * Mirror of hideNavBar: param is only logged, and the answer is success with code 1 once
     * privilege passes.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(value = "view.setNavBarVisible", privilege = "protected", sync = "SYNC")
    public
    @org.jetbrains.annotations.NotNull com.bytedance.sdk.bridge.model.BridgeResult showNavBar(@com.bytedance.sdk.bridge.annotation.BridgeContext com.bytedance.sdk.bridge.model.IBridgeContext context, @com.bytedance.sdk.bridge.annotation.BridgeParam("__all_params__") org.json.JSONObject param) {
        try {
            JSONObject provider = new JSONObject();
            provider.put("method_name", WebViewEventLogger.INSTANCE.stripViewPrefix("view.setNavBarVisible"));
            WebViewEventLogger.INSTANCE.reportEvent("webview_openjs", provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebViewService.logUtil.d("showNavBar", String.valueOf(param));
        WebViewService.Companion.j().d(serviceTag, "showNavBar: " + param);
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createNoPrivilegeResult();
        }
        showNavBarView((android.content.Context) context.getActivity());
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.model.BridgeResult.Companion.createSuccessResult(result, "success");
    }

    /**
     * False for a null activity or a collected host; otherwise the host's own answer decides.
     * Unlike closeActivity, a finishing activity is not checked here.
     */
    private boolean goBack(android.app.Activity activity) {
        if (activity == null) {
            return false;
        }
        BrowserHost host = hostRef.get();
        if (host != null) {
            return host.goBack();
        }
        return false;
    }

    /**
     * Same checks as goBack; the host's goForward answer becomes the result.
     */
    private boolean goForward(android.app.Activity activity) {
        if (activity == null) {
            return false;
        }
        BrowserHost host = hostRef.get();
        if (host != null) {
            return host.goForward();
        }
        return false;
    }

    /**
     * The instanceof check rejects non-Activity contexts, including null. Nothing is applied when
     * the host is collected or the activity is finishing, and the caller gets no signal either
     * way.
     */
    private void setNavBarEnabled(android.content.Context context, org.json.JSONObject obj) {
        android.app.Activity activity = null;
        if (context instanceof android.app.Activity) {
            activity = (android.app.Activity) context;
        }
        if (activity == null) {
            return;
        }
        BrowserHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.setNavBarEnabled(obj.optBoolean("enable", true));
        }
    }

    /**
     * Same guards as setNavBarEnabled, applied to the title bar with "enable" defaulting to true.
     */
    private void setTitleBarEnabled(android.content.Context context, org.json.JSONObject obj) {
        android.app.Activity activity = null;
        if (context instanceof android.app.Activity) {
            activity = (android.app.Activity) context;
        }
        if (activity == null) {
            return;
        }
        BrowserHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.setTitleBarEnabled(obj.optBoolean("enable", true));
        }
    }

    /**
     * Returns the host's answer, or "" when the context is not an Activity, the activity is
     * finishing, or any exception is thrown.
     */
    private String openScheme(org.json.JSONObject obj, android.content.Context context) {
        try {
            android.app.Activity activity = null;
            if (context instanceof android.app.Activity) {
                activity = (android.app.Activity) context;
            }
            if (activity == null) {
                return "";
            }
            BrowserHost host = hostRef.get();
            return activity.isFinishing() ? "" : host.openUrlScheme(obj.optString("url"));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the url with its title through the host when the activity exists and is not finishing;
     * any exception is swallowed, so open still reports success.
     */
    private void openPage(org.json.JSONObject obj, android.content.Context context) {
        try {
            android.app.Activity activity = null;
            if (context instanceof android.app.Activity) {
                activity = (android.app.Activity) context;
            }
            if (activity == null) {
                return;
            }
            BrowserHost host = hostRef.get();
            if (!activity.isFinishing()) {
                host.open(obj.optString("url"), obj.optString("title"));
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Same guards as the other void helpers; a missing url is passed on as "".
     */
    private void openUrl(android.content.Context context, org.json.JSONObject obj) {
        android.app.Activity activity = null;
        if (context instanceof android.app.Activity) {
            activity = (android.app.Activity) context;
        }
        if (activity == null) {
            return;
        }
        BrowserHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.openInBrowser(obj.optString("url"));
        }
    }

    /**
     * Passes the raw orientation string to the host without checking its value; "" is sent when
     * the key is absent.
     */
    private void applyOrientation(android.content.Context context, org.json.JSONObject obj) {
        android.app.Activity activity = null;
        if (context instanceof android.app.Activity) {
            activity = (android.app.Activity) context;
        }
        if (activity == null) {
            return;
        }
        BrowserHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.setOrientation(obj.optString("orientation", ""));
        }
    }

    /**
     * Hides the host's nav bar only for a live host and an unfinished activity; otherwise it does
     * nothing.
     */
    private void hideNavBarView(android.content.Context context) {
        android.app.Activity activity = null;
        if (context instanceof android.app.Activity) {
            activity = (android.app.Activity) context;
        }
        if (activity == null) {
            return;
        }
        BrowserHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.hideNavBar();
        }
    }

    /**
     * Counterpart of hideNavBarView with the same guards, showing the bar instead.
     */
    private void showNavBarView(android.content.Context context) {
        android.app.Activity activity = null;
        if (context instanceof android.app.Activity) {
            activity = (android.app.Activity) context;
        }
        if (activity == null) {
            return;
        }
        BrowserHost host = hostRef.get();
        if (host != null && !activity.isFinishing()) {
            host.showNavBar();
        }
    }
}
