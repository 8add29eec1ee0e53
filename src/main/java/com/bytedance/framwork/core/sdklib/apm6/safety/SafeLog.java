/*
 * A single shared Logcat logger whose two error methods also hand the tag, message and throwable
 * to StackTraceUtils.reportError.
 */
package com.bytedance.framwork.core.sdklib.apm6.safety;

public class SafeLog extends LogDispatcher.LogcatLogger {

    /**
     * INSTANCE is built the first time getInstance touches Holder, and JVM class initialization
     * guarantees it is created only once.
     */
    private static class Holder {
        private static final SafeLog INSTANCE = new SafeLog();
    }

    public static SafeLog getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void e(String tag, String msg) {
        super.e(tag, msg);
        // Runs even when the parent's debug check skipped printing; the two-argument form passes a
        // null throwable.
        StackTraceUtils.reportError(tag, msg, null);
    }


    @Override
    public void e(String tag, String msg, Throwable tr) {
        super.e(tag, msg, tr);
        StackTraceUtils.reportError(tag, msg, tr);
    }
}
