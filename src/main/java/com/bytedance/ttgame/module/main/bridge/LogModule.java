/*
 * Forwards log lines from the bridge to ILogService, converting the bridge's integer level to an
 * ILogService.LogLevel before the call.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.main.module.log.api.ILogService;

public class LogModule implements BaseModule {

    private String mTunnel;

    public LogModule(String tunnel) {
        this.mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return this.mTunnel;
    }

    @GBridgeMethod(callName = "requestGMLog")
    public void log(@GBridgeParam(value = "level") int level
            , @GBridgeParam(value = "content") String content) {
        SdkLog.v("SdkInteraction", "log");
        ILogService.LogLevel logLevel;
        // Levels 1 to 4 map to Error, Exception, Assert and ProcessInfo in that order. Level 0 and
        // any other number, such as -1 or 7, fall through to Warn, so an unknown level is logged
        // rather than rejected.
        switch (level) {
            case 1:
                logLevel = ILogService.LogLevel.Error;
                break;
            case 2:
                logLevel = ILogService.LogLevel.Exception;
                break;
            case 3:
                logLevel = ILogService.LogLevel.Assert;
                break;
            case 4:
                logLevel = ILogService.LogLevel.ProcessInfo;
                break;
            case 0:
            default:
                logLevel = ILogService.LogLevel.Warn;
        }
        // The content is passed on unchanged, and the service is looked up afresh on each call.
        ServiceManager.get().getService(ILogService.class).log(logLevel, content);
    }
}
