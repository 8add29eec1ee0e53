/*
 * Passes trace, span and current-collection commands from the bridge straight to IMonitorService,
 * fetching the service from ServiceManager on every call. The module holds only its tunnel name
 * and keeps no trace or span state. It therefore does not check that startTrace is followed by
 * endTrace or cancelTrace, or that startSpan is paired with endSpan. Each parameter arrives under
 * the bridge name in its GBridgeParam and is handed over unchanged.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;

public class MonitorModule implements BaseModule {
    private String mTunnel;

    public MonitorModule(String tunnel) {
        this.mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return this.mTunnel;
    }

    @GBridgeMethod(callName = "startTrace")
    public void startTrace() {
        ServiceManager.get().getService(IMonitorService.class).startTrace();
    }

    @GBridgeMethod(callName = "endTrace")
    public void endTrace(@GBridgeParam(value = "launchTag") String launchTag
            , @GBridgeParam(value = "endActivityName") String endActivityName
            , @GBridgeParam(value = "maxTimeMs") long maxTimeMs) {
        // All three values go through as given; maxTimeMs is not checked here for zero or negative
        // values.
        ServiceManager.get().getService(IMonitorService.class).endTrace(launchTag, endActivityName, maxTimeMs);
    }

    @GBridgeMethod(callName = "startSpan")
    public void startSpan(@GBridgeParam(value = "moduleName") String moduleName
            , @GBridgeParam(value = "taskName") String taskName) {
        // The span is named to the service only by moduleName and taskName, and no handle is
        // returned to the caller.
        ServiceManager.get().getService(IMonitorService.class).startSpan(moduleName, taskName);
    }

    @GBridgeMethod(callName = "endSpan")
    public void endSpan(@GBridgeParam(value = "moduleName") String moduleName
            , @GBridgeParam(value = "taskName") String taskName) {
        ServiceManager.get().getService(IMonitorService.class).endSpan(moduleName, taskName);
    }

    @GBridgeMethod(callName = "cancelTrace")
    public void cancelTrace() {
        ServiceManager.get().getService(IMonitorService.class).cancelTrace();
    }

    @GBridgeMethod(callName = "reportThreadCount")
    public void reportThreadCount(@GBridgeParam(value = "scene") String scene) {
        ServiceManager.get().getService(IMonitorService.class).reportThreadCount(scene);
    }

    @GBridgeMethod(callName = "startCollectCurrent")
    public void startCollectCurrent(@GBridgeParam(value = "scene") String scene) {
        // startCollectCurrent and stopCollectCurrent each forward a scene string unchanged, and
        // nothing here ties a stop to an earlier start.
        ServiceManager.get().getService(IMonitorService.class).startCollectCurrent(scene);
    }

    @GBridgeMethod(callName = "stopCollectCurrent")
    public void stopCollectCurrent(@GBridgeParam(value = "scene") String scene) {
        ServiceManager.get().getService(IMonitorService.class).stopCollectCurrent(scene);
    }
}
