package com.bytedance.im.core.internal.utils;

/**
 * Debug log of what goes over the network: the line, then the payload as JSON.
 */
public final class NetLogger {
    private NetLogger() {
    }

    public static void log(Integer cmd, String line, Object payload) {
        if (CmdUtils.shouldSkipLog(cmd)) {
            return;
        }
        IMLog.debug(line + " " + CmdUtils.toJson(payload));
    }
}
