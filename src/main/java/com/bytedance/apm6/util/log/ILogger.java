package com.bytedance.apm6.util.log;

public interface ILogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
