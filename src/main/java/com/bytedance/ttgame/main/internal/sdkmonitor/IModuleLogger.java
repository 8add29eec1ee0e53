package com.bytedance.ttgame.main.internal.sdkmonitor;

import java.util.Map;

/**
 * A module's log that also goes to the SDK monitor.
 */
public interface IModuleLogger {

    enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    void d(String event, String message);

    void i(String event, String message);

    void e(String event, String message);

    void e(String event, String message, Throwable throwable);

    void w(String event, String message);

    void w(String event, String message, Throwable throwable);

    void monitorEvent(String service, Object status);

    void monitorEvent(String service, Object status, Object errorCode, long duration, Map<String, Object> statusMap, Map<String, Object> durationMap, Map<String, Object> extraMap);
}
