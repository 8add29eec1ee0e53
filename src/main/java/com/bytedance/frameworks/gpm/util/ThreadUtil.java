package com.bytedance.frameworks.gpm.util;

import java.io.File;

/**
 * This process's threads, as listed in /proc/self/task.
 */
public final class ThreadUtil {
    private ThreadUtil() {
    }

    public static int getThreadCount() {
        String[] tasks = new File("/proc/self/task").list();
        return tasks == null ? 0 : tasks.length;
    }

    /** The thread ids joined by commas, e.g. "1234,1240". */
    public static String getTIDs() {
        String[] tasks = new File("/proc/self/task").list();
        return tasks == null ? "" : android.text.TextUtils.join(",", tasks);
    }
}
