package com.bytedance.crash.upload;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashFilter;
import com.bytedance.crash.NpthBus;
import com.bytedance.crash.NpthCore;

/**
 * Whether a crash is kept from reporting: always before the monitor is started, and for Java
 * crashes the app's filter refuses.
 */
public final class UploadFilter {
    private UploadFilter() {
    }

    public static boolean isFiltered(Throwable throwable, CrashType type) {
        if (NpthBus.getApplicationContext() == null) {
            return true;
        }
        ICrashFilter filter = NpthCore.getCrashFilter();
        if (filter == null || throwable == null) {
            return false;
        }
        if (type == CrashType.JAVA || type == CrashType.LAUNCH) {
            try {
                return !filter.onJavaCrashFilter(throwable, Thread.currentThread());
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }
}
