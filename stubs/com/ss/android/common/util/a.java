// Stand-in for the analytics (AppLog) library: the logger the host gives AppLog.
package com.ss.android.common.util;

public interface a {
    void d(String msg, Throwable t);

    void e(String msg, Throwable t);

    void i(String msg, Throwable t);

    void v(String msg, Throwable t);

    void w(String msg, Throwable t);
}
