package com.bytedance.apm.alog;

/**
 * Writes buffered log lines to the files before they are uploaded.
 */
public interface LogFlushCallback {
    void flushAlogDataToFile();
}
