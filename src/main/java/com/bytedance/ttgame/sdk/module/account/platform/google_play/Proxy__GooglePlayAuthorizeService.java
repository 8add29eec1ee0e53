/*
 * Wraps one GooglePlayAuthorizeService and forwards each IThirdAuthorizeService call to it,
 * bracketing the call with onProxyApiEnter and onProxyApiExit on the wrapped instance's monitor.
 * For init, isParamsConfigured and sendAuth, the wrapped method records its own onApiEnter and
 * onApiExit, so those events nest inside the proxy pair. Return values pass through unchanged, and
 * each exit event is recorded after the wrapped call returns.
 */
package com.bytedance.ttgame.sdk.module.account.platform.google_play;

import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;

public class Proxy__GooglePlayAuthorizeService implements IThirdAuthorizeService {
    /**
     * Created once in the constructor and never reassigned. Every forwarded call and the monitor
     * it reports to therefore belong to the same service instance, which shares its inited flag,
     * context and sign-in client across calls.
     */
    private GooglePlayAuthorizeService proxy;

    public Proxy__GooglePlayAuthorizeService() {
        proxy = new GooglePlayAuthorizeService();
    }

    /**
     * Hands out the wrapped instance itself, so calls made on it directly skip the proxy's enter
     * and exit events.
     */
    public IThirdAuthorizeService getProxy() {
        return proxy;
    }

    /**
     * The Bundle is returned exactly as the wrapped service produced it; the proxy adds only the
     * surrounding monitor events.
     */
    public android.os.Bundle getData() {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "getData", new String[] {}, "android.os.Bundle");
        android.os.Bundle ret = proxy.getData();
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "getData", new String[] {}, "android.os.Bundle");
        return ret;
    }

    /**
     * Events here nest three deep: the proxy enter, then the service's own init enter, then the
     * isParamsConfigured enter/exit pair that init always triggers. After that the exits unwind in
     * reverse order.
     */
    public void init(android.content.Context context) {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "init", new String[] {"android.content.Context"}, "void");
        proxy.init(context);
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "init", new String[] {"android.content.Context"}, "void");
    }

    /**
     * Passes the Activity through and returns the wrapped service's answer unchanged, bracketed
     * like every other forwarded call.
     */
    public boolean isAppInstalledAndSupportAuthorization(android.app.Activity activity) {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "isAppInstalledAndSupportAuthorization", new String[] {"android.app.Activity"}, "boolean");
        boolean ret = proxy.isAppInstalledAndSupportAuthorization(activity);
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "isAppInstalledAndSupportAuthorization", new String[] {"android.app.Activity"}, "boolean");
        return ret;
    }

    /**
     * Gives the same answer as the service, namely whether the GooglePlay platform id is
     * non-empty. The service's own monitor events nest inside the proxy pair.
     */
    public boolean isParamsConfigured() {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "isParamsConfigured", new String[] {}, "boolean");
        boolean ret = proxy.isParamsConfigured();
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "isParamsConfigured", new String[] {}, "boolean");
        return ret;
    }

    /**
     * Forwarded unchanged; the proxy contributes nothing to the result beyond the enter and exit
     * events around it.
     */
    public boolean isSupportQuickLogin(android.app.Activity activity) {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "isSupportQuickLogin", new String[] {"android.app.Activity"}, "boolean");
        boolean ret = proxy.isSupportQuickLogin(activity);
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "isSupportQuickLogin", new String[] {"android.app.Activity"}, "boolean");
        return ret;
    }

    /**
     * Bracketed like the other calls; the proxy keeps no state of its own to release, so it only
     * delegates.
     */
    public void onDestroy() {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "onDestroy", new String[] {}, "void");
        proxy.onDestroy();
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "onDestroy", new String[] {}, "void");
    }

    /**
     * The raw Map is passed straight through. Because sendAuth works asynchronously,
     * onProxyApiExit is recorded as soon as it returns null, which can be before authorizeCallback
     * receives any result.
     */
    public com.bytedance.sdk.account.platform.base.ActivityResultHandler sendAuth(android.app.Activity activity, java.util.Map map, com.bytedance.sdk.account.platform.base.AuthorizeCallback authorizeCallback) {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "sendAuth", new String[] {"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        com.bytedance.sdk.account.platform.base.ActivityResultHandler ret = proxy.sendAuth(activity, map, authorizeCallback);
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "sendAuth", new String[] {"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        return ret;
    }
}
