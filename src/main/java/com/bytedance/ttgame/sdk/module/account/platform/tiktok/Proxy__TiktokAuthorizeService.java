/*
 * Wraps one TiktokAuthorizeService and forwards each IThirdAuthorizeService call to it, bracketing
 * the call with onProxyApiEnter and onProxyApiExit on the wrapped service's own moduleApiMonitor.
 * Each record carries the module tag, interface name, implementing class name, method name,
 * parameter type names and return type name as strings, so entry and exit describe the same
 * signature. Because the wrapped methods also write onApiEnter/onApiExit to that same monitor, one
 * call yields proxy-enter, api-enter, api-exit, proxy-exit in that order. Each result is held in a
 * local until the exit record is written.
 */
package com.bytedance.ttgame.sdk.module.account.platform.tiktok;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;

import java.util.Map;

/**
 * Holds no state beyond the wrapped instance, and every monitoring call goes through
 * proxy.moduleApiMonitor, the public field of that instance.
 */
public class Proxy__TiktokAuthorizeService implements IThirdAuthorizeService {
  /**
   * Created eagerly, so each proxy owns exactly one service and therefore one monitor; init must
   * still be called through the proxy before the other methods get past their null-binding
   * fallbacks.
   */
  private TiktokAuthorizeService proxy = new TiktokAuthorizeService();

  /**
   * Returns the wrapped service itself, so calls made on the result skip the onProxyApi records
   * and reach the monitor only through the service's own onApiEnter/onApiExit calls.
   */
  public IThirdAuthorizeService getProxy() {
    return proxy;
  }

  @Override
  public Bundle getData() {
    proxy.moduleApiMonitor.onProxyApiEnter(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "getData",
        new String[] {}, "android.os.Bundle");
    // No try/finally surrounds the delegate call, so an exception from it propagates without an
    // exit record.
    Bundle data = proxy.getData();
    proxy.moduleApiMonitor.onProxyApiExit(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "getData",
        new String[] {}, "android.os.Bundle");
    return data;
  }

  @Override
  public void init(Context context) {
    proxy.moduleApiMonitor.onProxyApiEnter(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "init",
        new String[] {
          "android.content.Context",
        }, "void");
    // The delegate fills Platform.Tiktok and creates its binding here; the other methods return
    // fallback values until this has run with a non-empty configured platform id.
    proxy.init(context);
    proxy.moduleApiMonitor.onProxyApiExit(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService", "init",
        new String[] {
          "android.content.Context",
        }, "void");
  }

  @Override
  public boolean isAppInstalledAndSupportAuthorization(Activity activity) {
    proxy.moduleApiMonitor.onProxyApiEnter(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "isAppInstalledAndSupportAuthorization", new String[] {
          "android.app.Activity",
        }, "boolean");
    // False both when the delegate never created its TikTok binding and when the binding reports
    // no support.
    boolean boolean_isAppInstalledAndSupportAuthorizationactivity =
        proxy.isAppInstalledAndSupportAuthorization(activity);
    proxy.moduleApiMonitor.onProxyApiExit(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "isAppInstalledAndSupportAuthorization", new String[] {
          "android.app.Activity",
        }, "boolean");
    return boolean_isAppInstalledAndSupportAuthorizationactivity;
  }

  @Override
  public boolean isParamsConfigured() {
    proxy.moduleApiMonitor.onProxyApiEnter(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "isParamsConfigured", new String[] {}, "boolean");
    // True only when Platform.Tiktok holds a non-empty platform id, which the delegate's init
    // sets.
    boolean boolean_isParamsConfigured = proxy.isParamsConfigured();
    proxy.moduleApiMonitor.onProxyApiExit(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "isParamsConfigured", new String[] {}, "boolean");
    return boolean_isParamsConfigured;
  }

  @Override
  public boolean isSupportQuickLogin(Activity activity) {
    proxy.moduleApiMonitor.onProxyApiEnter(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "isSupportQuickLogin", new String[] {
          "android.app.Activity",
        }, "boolean");
    boolean boolean_isSupportQuickLoginactivity = proxy.isSupportQuickLogin(activity);
    proxy.moduleApiMonitor.onProxyApiExit(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "isSupportQuickLogin", new String[] {
          "android.app.Activity",
        }, "boolean");
    return boolean_isSupportQuickLoginactivity;
  }

  @Override
  public void onDestroy() {
    proxy.moduleApiMonitor.onProxyApiEnter(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "onDestroy", new String[] {}, "void");
    // When init never created the binding, the delegate only writes its monitor records.
    proxy.onDestroy();
    proxy.moduleApiMonitor.onProxyApiExit(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "onDestroy", new String[] {}, "void");
  }

  @Override
  public ActivityResultHandler sendAuth(Activity activity, Map map, AuthorizeCallback callback) {
    proxy.moduleApiMonitor.onProxyApiEnter(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "sendAuth", new String[] {
          "android.app.Activity",
          "java.util.Map",
          "com.bytedance.sdk.account.platform.base.AuthorizeCallback",
        }, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
    // The raw Map goes unchanged to the delegate's Map<String, Object> parameter; the delegate
    // returns null on every path and either hands the callback to the TikTok binding or calls its
    // onError.
    ActivityResultHandler com_bytedance_sdk_account_platform_base_ActivityResultHandler_sendAuthactivitymapauthorizeCallback =
        proxy.sendAuth(activity, map, callback);
    proxy.moduleApiMonitor.onProxyApiExit(
        "account:impl:platform_tiktok",
        "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
        "com.bytedance.ttgame.sdk.module.account.platform.tiktok.TiktokAuthorizeService",
        "sendAuth", new String[] {
          "android.app.Activity",
          "java.util.Map",
          "com.bytedance.sdk.account.platform.base.AuthorizeCallback",
        }, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
    return com_bytedance_sdk_account_platform_base_ActivityResultHandler_sendAuthactivitymapauthorizeCallback;
  }
}
