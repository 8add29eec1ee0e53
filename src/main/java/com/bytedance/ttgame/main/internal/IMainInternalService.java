/*
 * Interface through which other modules reach main SDK services: web view setup, emulator checks,
 * network state, executors, logging, monitoring, runtime permissions and debug switches. Many
 * methods match ICoreInternalService in name and shape, but the two are separate types with
 * separate SchedulerType annotations.
 */
package com.bytedance.ttgame.main.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebViewClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import timber.log.Timber;

@InternalApi
public interface IMainInternalService extends IModuleApi {

    WebViewClient newSslWebViewClient();

    IAgentWebSettings generateWebSettings();

    /**
     * Reports asynchronously: the result arrives as an EmulatorResult through the callback rather
     * than a return value.
     */
    void isEmulator(ICallback<EmulatorResult> listener);

    boolean isDebug();

    /**
     * Pairs with isDebug as a setter for the debug flag.
     */
    void setDebug(boolean isDebug);

    int getCurrentNetState(Context context);

    SdkConfig getSdkConfig();

    /**
     * Same codes as ICoreInternalService.SchedulerType, but a separate annotation type, kept only
     * in source for lint checks on getExecutor.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SchedulerType {
        int DEFAULT = 0;
        int BACKGROUND = 1;
        int SERIAL = 2;
        int MAIN = 3;
        int IDLE = 4;
    }

    @NonNull
    ScheduledExecutorService getScheduledExecutor();

    @NonNull
    ExecutorService getExecutor(@SchedulerType int type);

    Map<String, Object> getChannelConfig();

    String getUrl(String name);

    String getEnv();

    Context changeContextLocale(Context context);

    void sendItfStatistics(@NonNull String itf, @Nullable Map<String, Object> params);

    /**
     * Returns a Timber debug tree that other code can plant.
     */
    Timber.DebugTree newThreadAwareDebugTree();

    String getDownloadSource();

    String getDeviceId();

    String getInstallId();

    String getCurrentLanguage();

    Context getAppContext();

    boolean geoNameIdWhiteList();

    void sendLog(String tag, JSONObject jo);

    void sendLog(boolean isGameTag, String tag, JSONObject jo);

    void appLogUpdateCustomHeaders();

    String getPangoLinkChannel(Context context);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void monitorCommonLog(String logType, JSONObject logExtra);

    /**
     * level comes from LogLevel below, and tag and message are passed as given.
     */
    void alog(IMainInternalService.LogLevel level, String tag, String message);

    /**
     * Parameters mirror Activity.onRequestPermissionsResult, so an activity can forward its result
     * here. permissions and grantResults must not be null.
     */
    void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                  @NonNull int[] grantResults);

    /**
     * Asks for the given permissions for the activity, and the outcome goes to listener.
     */
    void requestPermission(Activity activity, String[] permission, IPermissionReqListener listener);

    /**
     * Four levels, declared in order from DEBUG to ERROR, for alog.
     */
    enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }
}
