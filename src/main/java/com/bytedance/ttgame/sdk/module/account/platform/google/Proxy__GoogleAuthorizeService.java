/*
 * Wraps one GoogleAuthorizeService and forwards every IThirdAuthorizeService call to it, placing
 * onProxyApiEnter and onProxyApiExit on the wrapped instance's moduleApiMonitor around each call.
 * Each method records the enter event, calls the same method on the wrapped object with the same
 * arguments, keeps any result, records the exit event and then returns that result. init,
 * isParamsConfigured and sendAuth also log their own onApiEnter/onApiExit, so each proxied call of
 * these gives a proxy pair around an inner pair. Calls made on the object from getProxy skip the
 * proxy pair.
 */
package com.bytedance.ttgame.sdk.module.account.platform.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;

import java.util.Map;

public class Proxy__GoogleAuthorizeService implements IThirdAuthorizeService {
	/**
	 * Created with the wrapper and never reassigned, so every forwarded call, and every call
	 * through getProxy, reaches one instance and shares its googleService cache and monitor.
	 */
	private GoogleAuthorizeService proxy = new GoogleAuthorizeService();

	/**
	 * Returns the wrapped instance, not this wrapper, so calls made through it record no proxy
	 * enter or exit events.
	 */
	public IThirdAuthorizeService getProxy() {
		return this.proxy;
	}

	@Override
	public Bundle getData() {
		proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"getData", new String [] {},  "android.os.Bundle");

		Bundle returnValueForCheck;
		// The result is held in returnValueForCheck so the exit event is recorded after the call
		// has finished but before the value goes back.
		returnValueForCheck = proxy.getData();

		proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"getData", new String [] {},  "android.os.Bundle");
		return returnValueForCheck;
	}
	@Override
	public void init(Context context) {
		proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"init", new String [] {"android.content.Context"},  "void");

		// This forwarded init fills googleService on the wrapped instance, so it has to run before
		// sendAuth through this wrapper can do any authorization.
		proxy.init(context);

		proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"init", new String [] {"android.content.Context"},  "void");
	}
	@Override
	public boolean isAppInstalledAndSupportAuthorization(Activity activity) {
		proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"isAppInstalledAndSupportAuthorization", new String [] {"android.app.Activity"},  "boolean");

		boolean returnValueForCheck;
		// The wrapped instance's answer is returned as is, and the wrapper adds only the
		// surrounding proxy events.
		returnValueForCheck = proxy.isAppInstalledAndSupportAuthorization(activity);

		proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"isAppInstalledAndSupportAuthorization", new String [] {"android.app.Activity"},  "boolean");
		return returnValueForCheck;
	}
	@Override
	public boolean isParamsConfigured() {
		proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"isParamsConfigured", new String [] {},  "boolean");

		boolean returnValueForCheck;
		// The inner isParamsConfigured logs its own enter/exit pair, so this call records a proxy
		// pair around an inner pair.
		returnValueForCheck = proxy.isParamsConfigured();

		proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"isParamsConfigured", new String [] {},  "boolean");
		return returnValueForCheck;
	}
	@Override
	public boolean isSupportQuickLogin(Activity activity) {
		proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"isSupportQuickLogin", new String [] {"android.app.Activity"},  "boolean");

		boolean returnValueForCheck;
		// The result goes back unchanged; the wrapper adds only the proxy enter and exit events.
		returnValueForCheck = proxy.isSupportQuickLogin(activity);

		proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"isSupportQuickLogin", new String [] {"android.app.Activity"},  "boolean");
		return returnValueForCheck;
	}
	@Override
	public void onDestroy() {
		proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"onDestroy", new String [] {},  "void");

		// Forwarded with nothing to return, so the exit event follows straight after the call.
		proxy.onDestroy();

		proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"onDestroy", new String [] {},  "void");
	}
	@Override
	public ActivityResultHandler sendAuth(Activity activity, Map autoMaps, AuthorizeCallback authorizeCallback) {
		proxy.moduleApiMonitor.onProxyApiEnter("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"sendAuth", new String [] {"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},  "com.bytedance.sdk.account.platform.base.ActivityResultHandler");

		ActivityResultHandler returnValueForCheck;
		// A null result, which the wrapped sendAuth gives for an unset service, a logout request
		// or a caught NullPointerException, is returned to the caller unchanged.
		returnValueForCheck = proxy.sendAuth(activity, autoMaps, authorizeCallback);

		proxy.moduleApiMonitor.onProxyApiExit("account:impl:platform_google",
				"com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
				"com.bytedance.ttgame.sdk.module.account.platform.google.GoogleAuthorizeService",
				"sendAuth", new String [] {"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},  "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
		return returnValueForCheck;
	}
}
