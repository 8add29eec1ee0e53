package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.proto.IMCMD;

/**
 * Helpers for logging commands. Frequent background commands are kept out of the debug log.
 */
public final class CmdUtils {
    private CmdUtils() {
    }

    public static boolean shouldSkipLog(Integer cmd) {
        return cmd != null && (cmd == IMCMD.CLIENT_ACK.getValue() || cmd == IMCMD.REPORT_CLIENT_METRICS.getValue());
    }

    public static String toJson(Object object) {
        try {
            return GsonUtil.GSON.toJson(object);
        } catch (Throwable t) {
            return String.valueOf(object);
        }
    }
}
