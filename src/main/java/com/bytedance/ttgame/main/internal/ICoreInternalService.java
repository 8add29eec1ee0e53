/*
 * Interface through which other modules reach core SDK services: configuration, the native library
 * loader, event logging and monitoring, executors, device and install ids, and locale handling.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.rocketapi.callback.ILibLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

@InternalApi
public interface ICoreInternalService extends IModuleApi {

    SdkConfig getSdkConfig();

    ILibLoader getLibraryLoader();

    void setLibraryLoader(ILibLoader loader);

    void sendLog(String tag, JSONObject json);

    /**
     * The isGameTag overload lets callers mark the log with a game tag. The shorter overload has
     * no such flag.
     */
    void sendLog(boolean isGameTag, String tag, JSONObject json);

    @NonNull
    ScheduledExecutorService getScheduledExecutor();

    /**
     * type is one of the SchedulerType codes below. The annotation is kept only in source, so
     * plain ints compile and only lint checks them.
     */
    @NonNull
    ExecutorService getExecutor(@SchedulerType int type);

    String getUrl(String name);

    boolean isDebug();

    String getDeviceId();

    String getInstallId();

    String getApplogSession();

    String getGameId();

    Map<String, Object> getChannelConfig();

    Context changeContextLocale(Context context);

    Context getAppContext();

    String getCurrentLanguage();

    String getEnv();

    void sendItfStatistics(String url, Map<String, Object> params);

    Bundle getAppLogCustomHeaders();

    void appLogUpdateCustomHeaders();

    void recordMiscLog(Context context, String name, JSONObject jo);

    String getPangoLinkChannel(Context context);

    /**
     * Sends a named service event with separate category, metric and extra JSON parts.
     */
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void monitorCommonLog(String logType, JSONObject logExtra);

    /**
     * serviceName and extra may be null, while status is a plain int code.
     */
    void monitorStatusRate(@Nullable String serviceName, int status, @Nullable JSONObject extra);

    /**
     * Five scheduler codes from 0 to 4, for use with getExecutor.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SchedulerType {
        int DEFAULT = 0;
        int BACKGROUND = 1;
        int SERIAL = 2;
        int MAIN = 3;
        int IDLE = 4;
    }
}
