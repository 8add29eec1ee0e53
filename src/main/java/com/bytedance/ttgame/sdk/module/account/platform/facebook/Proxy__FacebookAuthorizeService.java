/*
 * Wraps one FacebookAuthorizeService and forwards each of its seven overridden methods to it. Each
 * call is bracketed with onProxyApiEnter and onProxyApiExit on the wrapped service's own monitor.
 * For init, isParamsConfigured and sendAuth, the inner object also emits onApiEnter/onApiExit, so
 * the monitor sees proxy enter, api enter, api exit and proxy exit in that order.
 * FacebookAuthorizeService does not override the other four methods, so they run the interface's
 * default bodies and produce only the proxy-level pair. Arguments and return values pass through
 * as given.
 */
package com.bytedance.ttgame.sdk.module.account.platform.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;

import java.util.Map;

public class Proxy__FacebookAuthorizeService implements IThirdAuthorizeService {
    /**
     * Created eagerly with the proxy, so each proxy owns exactly one service and, with it, one
     * monitor; init has to reach this instance before sendAuth can start a login.
     */
    private FacebookAuthorizeService proxy = new FacebookAuthorizeService();

    /**
     * Hands out the wrapped instance itself; calls made on it directly skip the onProxyApi events
     * but still emit the service's own onApi events where it defines them.
     */
    public IThirdAuthorizeService getProxy() {
        return proxy;
    }

    @Override
    public Bundle getData() {
        // No finally block guards the exit event, so onProxyApiExit is skipped whenever the
        // forwarded call throws; the same holds for every method in this class.
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "getData", new String[]{}, "android.os.Bundle");
        // FacebookAuthorizeService declares no getData, so this call resolves to the interface's
        // default implementation.
        android.os.Bundle returnedValue = proxy.getData();
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "getData", new String[]{}, "android.os.Bundle");
        return returnedValue;
    }

    @Override
    public void init(Context context) {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "init", new String[]{"android.content.Context"}, "void");
        // Inside the proxy pair, init emits its own onApiEnter/onApiExit, plus one more pair from
        // its internal isParamsConfigured call.
        proxy.init(context);
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "init", new String[]{"android.content.Context"}, "void");
        return;
    }

    @Override
    public boolean isAppInstalledAndSupportAuthorization(Activity activity) {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "isAppInstalledAndSupportAuthorization", new String[]{"android.app.Activity"}, "boolean");
        // Resolved by the inherited interface default, as with getData, because the wrapped class
        // has no override.
        boolean returnedValue = proxy.isAppInstalledAndSupportAuthorization(activity);
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "isAppInstalledAndSupportAuthorization", new String[]{"android.app.Activity"}, "boolean");
        return returnedValue;
    }

    @Override
    public boolean isParamsConfigured() {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "isParamsConfigured", new String[]{}, "boolean");
        // Reads whether Platform.Facebook holds a non-empty id; before init sets it, the answer
        // depends on whatever value the entry already had.
        boolean returnedValue = proxy.isParamsConfigured();
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "isParamsConfigured", new String[]{}, "boolean");
        return returnedValue;
    }

    @Override
    public boolean isSupportQuickLogin(Activity activity) {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "isSupportQuickLogin", new String[]{"android.app.Activity"}, "boolean");
        // Also served by the interface default, so only the proxy-level events surround it.
        boolean returnedValue = proxy.isSupportQuickLogin(activity);
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "isSupportQuickLogin", new String[]{"android.app.Activity"}, "boolean");
        return returnedValue;
    }

    @Override
    public void onDestroy() {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "onDestroy", new String[]{}, "void");
        // A default interface body cannot reach the wrapped object's private facebookService, so
        // that field keeps its value after this call.
        proxy.onDestroy();
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "onDestroy", new String[]{}, "void");
        return;
    }

    @Override
    public ActivityResultHandler sendAuth(Activity activity, Map map, AuthorizeCallback authorizeCallback) {
        proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "sendAuth", new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        ActivityResultHandler returnedValue = proxy.sendAuth(activity, map, authorizeCallback);
        proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_facebook", "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService", "com.bytedance.ttgame.sdk.module.account.platform.facebook.FacebookAuthorizeService", "sendAuth", new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        return returnedValue;
    }
}
