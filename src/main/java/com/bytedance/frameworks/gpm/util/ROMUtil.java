package com.bytedance.frameworks.gpm.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the data partition in MB.
 */
public final class ROMUtil {
    private ROMUtil() {
    }

    public static int getROMSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (int) (stat.getTotalBytes() / (1024 * 1024));
    }

    public static int getROMSizeAvail() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (int) (stat.getAvailableBytes() / (1024 * 1024));
    }
}
