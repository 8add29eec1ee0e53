package com.bytedance.ttgame.main.internal.sdkmonitor;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's own monitoring (events, status and duration, API errors, SLA).
 */
public interface ISdkMonitorLogService extends IModuleApi {

    /**
     * Gives the monitor what it reads at upload time.
     */
    interface DataProvider {
        String provideSessionId();
    }

    void setModuleLoggerDebug(Boolean debug);

    void monitorEvent(String event, JSONObject statusJson, JSONObject durationJson, JSONObject extraJson);

    void monitorStatusAndDuration(String service, int status, JSONObject extraJson, JSONObject logTypeJson);

    void monitorCommonLog(String service, JSONObject logTypeJson);

    void monitorApiError(long bTime, long eTime, String logTypeStr, String api, String version, int error, JSONObject extraJsonObj);

    void monitorSLA(long bTime, long eTime, String logTypeStr, String api, String version, int error, JSONObject extJson);

    void initMonitor(Context context, String did, SdkConfig config, Map<String, String> webConfigMap, DataProvider dataProvider);

    IModuleLogger newModuleLogger(String moduleFilter);

    boolean getLogTypeSwitch(String logType);
}
