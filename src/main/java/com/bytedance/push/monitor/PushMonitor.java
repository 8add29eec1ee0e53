/*
 * Implements MonitorService by forwarding each push lifecycle report to MonitorStats. Init, sender
 * registration and sender update reports also go to a TraceReporter taken from ServiceBus. The
 * constructor installs the config's monitor listener in MonitorReporter. monitorStart and init
 * hand off to MonitorBootstrap, and init then tells the tracer that init has ended.
 */
package com.bytedance.push.monitor;

import com.bytedance.push.configuration.PushBaseConfig;
import com.bytedance.push.interfaze.MonitorService;
import com.bytedance.push.monitor.opentracing.TraceReporter;
import com.ss.android.ug.bus.ServiceBus;

public class PushMonitor implements MonitorService {

    private final PushBaseConfig pushConfig;
    private final TraceReporter openTracer;

    public PushMonitor(PushBaseConfig pushConfig) {
        this.pushConfig = pushConfig;
        // The listener is static, so each new PushMonitor replaces the one set by any earlier
        // instance.
        MonitorReporter.setMonitorImpl(pushConfig.mMonitor);
        // May be null; every tracing call below checks it and is skipped in that case.
        openTracer = ServiceBus.getService(TraceReporter.class);
    }

    @Override
    public void monitorStart() {
        MonitorBootstrap.start();
    }

    @Override
    public void init() {
        MonitorBootstrap.init(pushConfig);
        if (openTracer != null) {
            openTracer.endInit();
        }
    }

    @Override
    public void monitorDecryptResult(int status, int decryptVersion) {
        MonitorStats.decryptResult(status, decryptVersion);
    }

    @Override
    public void monitorSenderSupport(boolean supported, String msg) {
        MonitorStats.senderSupport(supported, msg);
    }

    @Override
    public void monitorRegisterSender(int channelId) {
        MonitorStats.registerSender(channelId);

        if (openTracer != null) {
            // Starts tracing this channel's registration, which the success or failure method
            // below ends.
            openTracer.startRegisterSender(channelId);
        }
    }

    @Override
    public void monitorRegisterSenderSuccess(int channelId) {
        MonitorStats.registerSenderSuccess(channelId);

        if (openTracer != null) {
            // Success reports error code 0 and no message.
            openTracer.endRegisterSender(true, channelId, 0, null);
        }
    }

    @Override
    public void monitorRegisterSenderFailed(int channelId, int errCode, String errMsg, String channelToken) {
        MonitorStats.registerSenderFailed(channelId, errCode, errMsg, channelToken);

        if (openTracer != null) {
            // The tracer message joins both strings with a comma, e.g. errMsg "timeout" and token
            // "abc" give "timeout, abc".
            openTracer.endRegisterSender(false, channelId, errCode, errMsg + ", " + channelToken);
        }
    }

    @Override
    public void monitorEvent(String serviceName, String monitorMsg) {
        MonitorStats.event(serviceName, monitorMsg);
    }

    @Override
    public void markUpdateSenderSuccess() {
        MonitorStats.updateSenderSuccess();

        if (openTracer != null) {
            openTracer.endRequestSender(true, 0, null);
        }
    }

    @Override
    public void markUpdateSenderFailed(int httpCode, int statusCode, String errMsg, String pushChannel) {
        MonitorStats.updateSenderFailed(httpCode, statusCode, errMsg, pushChannel);

        if (openTracer != null) {
            // Only httpCode and pushChannel reach the tracer; statusCode and errMsg go only to
            // MonitorStats.
            openTracer.endRequestSender(false, httpCode, pushChannel);
        }
    }

    @Override
    public void markOuterSwitchUploadSuccess() {
        MonitorStats.outerSwitchUploadSuccess();
    }

    @Override
    public void markOuterSwitchUploadFailed(int httpCode, String errMsg) {
        MonitorStats.outerSwitchUploadFailed(httpCode, errMsg);
    }

}
