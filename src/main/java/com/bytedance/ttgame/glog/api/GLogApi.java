package com.bytedance.ttgame.glog.api;

/**
 * The SDK's file log: init with a config, then log by level (2 verbose to 6 error), flush headers,
 * and upload a time range of it.
 */
public interface GLogApi {
    void init(GLogConfig config);

    void changeLevel(int level);

    void header(int level, String tag, String msg);

    void log(int level, String tag, String msg, Object tr);

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void w(String tag, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void e(String tag, Throwable tr);

    String getLogDirPath();

    /** Uploads what was logged between the two times (ms). */
    void activeUploadLog(long uploadBeginTime, long uploadEndTime, String extra, IGLogUploadCallback callback);

    void cloudCollect(String tag, long time, long ttl);
}
