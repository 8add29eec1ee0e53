package com.bytedance.push.monitor.opentracing;

/**
 * Traces the push start-up steps, when the host offers a tracer.
 */
public interface TraceReporter {
    void endInit();

    void startRegisterSender(int channelId);

    void endRegisterSender(boolean success, int channelId, int errCode, String errMsg);

    void endRequestSender(boolean success, int httpCode, String pushChannel);
}
