package com.bytedance.frameworks.gpm.util;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getOS() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** "width*height" of the screen in pixels. */
    public static String getResolution() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
