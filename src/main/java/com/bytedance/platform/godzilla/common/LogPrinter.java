/*
 * Output sink that receives every message passing GodzillaLog's level filter.
 */
package com.bytedance.platform.godzilla.common;

public interface LogPrinter {
    void println(String tag, String msg, GodzillaLog.LogLevel level);
}
