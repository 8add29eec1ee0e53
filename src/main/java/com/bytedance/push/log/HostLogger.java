/*
 * Implements Logger by passing each message and the debug query straight to LogUtils, so output
 * and debug mode follow LogUtils.
 */
package com.bytedance.push.log;

import com.bytedance.push.utils.LogUtils;

/**
 * HOST LOG.
 *
 */
public class HostLogger implements Logger {

    @Override
    public void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        LogUtils.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    @Override
    public boolean debug() {
        // The debug state is read from LogUtils on each call, not stored here.
        return LogUtils.debug();
    }


}
