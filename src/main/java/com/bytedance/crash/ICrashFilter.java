package com.bytedance.crash;

/**
 * Decides which crashes are reported: true reports it.
 */
public interface ICrashFilter {
    boolean onJavaCrashFilter(Throwable throwable, Thread thread);

    boolean onNativeCrashFilter(String crashMessage, String threadName);
}
