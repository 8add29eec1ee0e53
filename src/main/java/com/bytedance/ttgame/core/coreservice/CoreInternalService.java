/*
 * Exposes core SDK state and services to other modules through ICoreInternalService, each method
 * forwarding to a singleton or static helper such as SdkCoreData, SchedulerService,
 * LanguageManager, ApplogUtils, the app-log context holder, MonitorManager, ParamStore, AppLog or
 * the event service found through ModuleManager. Every method brackets its work with onApiEnter
 * and onApiExit on the instance's moduleApiMonitor, passing the same module tag, interface name,
 * class name, method name, parameter type names and return type name to both. Each result is held
 * in a local before the exit call, so exit is reported after the delegated work and before the
 * value is returned. Apart from the monitor, the only state the class keeps is the library loader,
 * which stays null until setLibraryLoader stores one.
 */
package com.bytedance.ttgame.core.coreservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.applog.ApplogUtils;
import com.bytedance.ttgame.core.applog.BaseAppLogContextHolder;
import com.bytedance.ttgame.core.coredata.SdkCoreData;
import com.bytedance.ttgame.core.monitor.MonitorManager;
import com.bytedance.ttgame.core.scheduler.SchedulerService;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.event.IEventService;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.language.LanguageManager;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.rocketapi.callback.ILibLoader;
import com.ss.android.common.applog.AppLog;

import gsdk.impl.core.DEFAULT.ParamStore;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class CoreInternalService implements ICoreInternalService {
    /**
     * Loader handed in by setLibraryLoader and handed back unchanged by getLibraryLoader; it
     * starts as null, so callers of the getter must handle null until a loader has been set. No
     * locking guards reads or writes of this field.
     */
    private ILibLoader mLibLoader = null;
    /**
     * One monitor per service instance, shared by every method below; each call reports an enter
     * and an exit to it, and since no try/finally is used, the exit is reported only when the
     * delegated call returns normally.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    public void appLogUpdateCustomHeaders() {
        // The monitor arguments identify the call: module tag, interface, implementing class,
        // method name, parameter type names in declaration order (an empty array for no
        // parameters) and return type name; the same values must be repeated in the matching
        // onApiExit so the pair lines up.
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "appLogUpdateCustomHeaders", new String[0], "void");
        ApplogUtils.updateCustomHeaders();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "appLogUpdateCustomHeaders", new String[0], "void");
    }

    @Override
    public Context changeContextLocale(Context context) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "changeContextLocale", new String[]{"android.content.Context"}, "android.content.Context");
        // The returned Context comes from LanguageManager, not the argument, so callers must use
        // the return value to see the locale change.
        final Context localizedContext = LanguageManager.changeContextLocale(context);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "changeContextLocale", new String[]{"android.content.Context"}, "android.content.Context");
        return localizedContext;
    }

    @Override
    public Context getAppContext() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getAppContext", new String[0], "android.content.Context");
        // Read from the SdkCoreData singleton on every call; nothing is cached in this class, so a
        // context set later in SdkCoreData is seen by the next call.
        final Context appContext = SdkCoreData.getInstance().getAppContext();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getAppContext", new String[0], "android.content.Context");
        return appContext;
    }

    @Override
    public Bundle getAppLogCustomHeaders() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getAppLogCustomHeaders", new String[0], "android.os.Bundle");
        // The header Bundle comes straight from ApplogUtils; appLogUpdateCustomHeaders is the
        // method that asks ApplogUtils to refresh them.
        final Bundle customHeaders = ApplogUtils.getCustomHeaders();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getAppLogCustomHeaders", new String[0], "android.os.Bundle");
        return customHeaders;
    }

    @Override
    public String getApplogSession() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getApplogSession", new String[0], "java.lang.String");
        // The session value is whatever SdkCoreData currently holds; this method adds no check for
        // null or empty.
        final String sessionValue = SdkCoreData.getInstance().getSessionValue();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getApplogSession", new String[0], "java.lang.String");
        return sessionValue;
    }

    @Override
    public Map<String, Object> getChannelConfig() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getChannelConfig", new String[0], "java.util.Map");
        // The channel config map reference comes straight from SdkCoreData, and this method makes
        // no copy of its own before returning it.
        final Map<String, Object> channelConfig = SdkCoreData.getInstance().getChannelConfig();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getChannelConfig", new String[0], "java.util.Map");
        return channelConfig;
    }

    @Override
    public String getCurrentLanguage() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getCurrentLanguage", new String[0], "java.lang.String");
        final String currentLanguage = LanguageManager.getCurrentLanguage();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getCurrentLanguage", new String[0], "java.lang.String");
        return currentLanguage;
    }

    @Override
    public String getDeviceId() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getDeviceId", new String[0], "java.lang.String");
        // Device id, install id and link channel all go through the same holder singleton and its
        // fetchTeaAgent() result; each call fetches the agent again rather than keeping a
        // reference here.
        final String serverDeviceId = BaseAppLogContextHolder.getInstance().fetchTeaAgent().getServerDeviceId();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getDeviceId", new String[0], "java.lang.String");
        return serverDeviceId;
    }

    @Override
    public String getEnv() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getEnv", new String[0], "java.lang.String");
        final String env = SdkCoreData.getInstance().getEnv();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getEnv", new String[0], "java.lang.String");
        return env;
    }

    @NotNull
    @Override
    public ExecutorService getExecutor(int type) {
        // The int type is passed to SchedulerService unchanged; the @NotNull on this method is
        // only a promise, since no null check happens in this method.
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getExecutor", new String[]{"int"}, "java.util.concurrent.ExecutorService");
        final ExecutorService executor = SchedulerService.getInstance().getExecutor(type);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getExecutor", new String[]{"int"}, "java.util.concurrent.ExecutorService");
        return executor;
    }

    @Override
    public String getGameId() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getGameId", new String[0], "java.lang.String");
        // Game id falls back to app id when gameId is null or empty, because TextUtils.isEmpty is
        // true for both.
        final SdkConfig config = SdkCoreData.getInstance().getConfig();
        String gameId = config.gameId;
        // Example: gameId "" and appId "1234" yields "1234"; gameId "77" yields "77" and appId is
        // not read. If both are empty, the empty or null appId is returned as is.
        if (TextUtils.isEmpty(gameId)) {
            gameId = config.appId;
        }
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getGameId", new String[0], "java.lang.String");
        return gameId;
    }

    @Override
    public String getInstallId() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getInstallId", new String[0], "java.lang.String");
        final String installId = BaseAppLogContextHolder.getInstance().fetchTeaAgent().getInstallId();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getInstallId", new String[0], "java.lang.String");
        return installId;
    }

    @Override
    public ILibLoader getLibraryLoader() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getLibraryLoader", new String[0], "com.bytedance.ttgame.rocketapi.callback.ILibLoader");
        // The field is read once into a local, so the value returned is the one read before the
        // exit call even if setLibraryLoader runs meanwhile.
        final ILibLoader mLibLoader = this.mLibLoader;
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getLibraryLoader", new String[0], "com.bytedance.ttgame.rocketapi.callback.ILibLoader");
        return mLibLoader;
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getPangoLinkChannel", new String[]{"android.content.Context"}, "java.lang.String");
        // The caller's context is passed through to the agent; this class does not substitute the
        // stored app context.
        final String pangoLinkChannel = BaseAppLogContextHolder.getInstance().fetchTeaAgent().getPangoLinkChannel(context);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getPangoLinkChannel", new String[]{"android.content.Context"}, "java.lang.String");
        return pangoLinkChannel;
    }

    @NotNull
    @Override
    public ScheduledExecutorService getScheduledExecutor() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getScheduledExecutor", new String[0], "java.util.concurrent.ScheduledExecutorService");
        // Like getExecutor, this relies on SchedulerService for a non-null result despite the
        // @NotNull annotation.
        final ScheduledExecutorService scheduledExecutor = SchedulerService.getInstance().getScheduledExecutor();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getScheduledExecutor", new String[0], "java.util.concurrent.ScheduledExecutorService");
        return scheduledExecutor;
    }

    @Override
    public SdkConfig getSdkConfig() {
        // Returns the same SdkConfig that getGameId reads, so changes made to its fields through
        // this reference are seen by later getGameId calls.
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getSdkConfig", new String[0], "com.bytedance.ttgame.core.SdkConfig");
        final SdkConfig config = SdkCoreData.getInstance().getConfig();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getSdkConfig", new String[0], "com.bytedance.ttgame.core.SdkConfig");
        return config;
    }

    @Override
    public String getUrl(String key) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getUrl", new String[]{"java.lang.String"}, "java.lang.String");
        // The key is looked up in ParamStore as given; the result is whatever value ParamStore
        // holds for that key, and this method adds no default for a missing key.
        final String param = ParamStore.getParam(key);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "getUrl", new String[]{"java.lang.String"}, "java.lang.String");
        return param;
    }

    @Override
    public boolean isDebug() {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "isDebug", new String[0], "boolean");
        // The debug flag is read from SdkCoreData on each call, so it follows any later change
        // there.
        final boolean debug = SdkCoreData.getInstance().isDebug();
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "isDebug", new String[0], "boolean");
        return debug;
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject json) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "monitorCommonLog", new String[]{"java.lang.String", "org.json.JSONObject"}, "void");
        // Log type and JSON are handed to the MonitorManager singleton untouched; this class
        // neither validates nor copies them.
        MonitorManager.INSTANCE.monitorCommonLog(logType, json);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "monitorCommonLog", new String[]{"java.lang.String", "org.json.JSONObject"}, "void");
    }

    @Override
    public void monitorEvent(String eventName, JSONObject category, JSONObject metric, JSONObject dimension) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "monitorEvent", new String[]{"java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"}, "void");
        // The four arguments are forwarded in the same order, so category, metric and dimension
        // must not be swapped by callers.
        MonitorManager.INSTANCE.monitorEvent(eventName, category, metric, dimension);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "monitorEvent", new String[]{"java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"}, "void");
    }

    @Override
    public void monitorStatusRate(@Nullable String service, int status, @Nullable JSONObject category) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "monitorStatusRate", new String[]{"java.lang.String", "int", "org.json.JSONObject"}, "void");
        // service and category are marked @Nullable and are passed through as they arrive;
        // handling of null is left to MonitorManager.
        MonitorManager.INSTANCE.monitorStatusRate(service, status, category);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "monitorStatusRate", new String[]{"java.lang.String", "int", "org.json.JSONObject"}, "void");
    }

    @Override
    public void recordMiscLog(Context context, String eventName, JSONObject params) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "recordMiscLog", new String[]{"android.content.Context", "java.lang.String", "org.json.JSONObject"}, "void");
        // This is the only method that goes straight to the static AppLog API instead of a core
        // singleton or the event service.
        AppLog.recordMiscLog(context, eventName, params);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "recordMiscLog", new String[]{"android.content.Context", "java.lang.String", "org.json.JSONObject"}, "void");
    }

    @Override
    public void sendItfStatistics(String context, Map<String, Object> params) {
        // Only the enter and exit pair is reported here; context and params are not passed
        // anywhere.
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "sendItfStatistics", new String[]{"java.lang.String", "java.util.Map"}, "void");
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "sendItfStatistics", new String[]{"java.lang.String", "java.util.Map"}, "void");
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "sendLog", new String[]{"java.lang.String", "org.json.JSONObject"}, "void");
        // Delegates to the three-argument overload with realtime set to true, so one call to this
        // method yields nested monitor events: this method's enter, the overload's enter and exit,
        // then this method's exit. The parameter type arrays keep the two overloads apart in the
        // monitor.
        sendLog(true, eventName, params);
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "sendLog", new String[]{"java.lang.String", "org.json.JSONObject"}, "void");
    }

    @Override
    public void setLibraryLoader(ILibLoader loader) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "setLibraryLoader", new String[]{"com.bytedance.ttgame.rocketapi.callback.ILibLoader"}, "void");
        // Overwrites any earlier loader; passing null clears it, after which getLibraryLoader
        // returns null again.
        this.mLibLoader = loader;
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "setLibraryLoader", new String[]{"com.bytedance.ttgame.rocketapi.callback.ILibLoader"}, "void");
    }

    @Override
    public void sendLog(boolean realtime, String eventName, JSONObject params) {
        this.moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "sendLog", new String[]{"boolean", "java.lang.String", "org.json.JSONObject"}, "void");
        // The event service is looked up from ModuleManager on every call rather than cached, so a
        // service registered later is picked up by the next call.
        final IEventService iEventService = ModuleManager.INSTANCE.getService(IEventService.class);
        // When no IEventService is registered the event is dropped without error, yet the exit is
        // still reported below as for a delivered event.
        if (iEventService != null) {
            iEventService.onEvent(realtime, eventName, params);
        }
        this.moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.ICoreInternalService", "com.bytedance.ttgame.core.coreservice.CoreInternalService", "sendLog", new String[]{"boolean", "java.lang.String", "org.json.JSONObject"}, "void");
    }
}
