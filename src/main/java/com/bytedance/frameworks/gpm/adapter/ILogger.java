package com.bytedance.frameworks.gpm.adapter;

public interface ILogger {
    void d(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
