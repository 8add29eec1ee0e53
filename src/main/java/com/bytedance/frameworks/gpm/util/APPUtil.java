package com.bytedance.frameworks.gpm.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class APPUtil {
    private static final String SDK_VERSION = "1.0.0";

    private APPUtil() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getBuildVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
