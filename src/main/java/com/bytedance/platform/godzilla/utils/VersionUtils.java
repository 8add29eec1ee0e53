/*
 * Reports whether the device runs API 28 or later, or a preview build of API 27.
 */
package com.bytedance.platform.godzilla.utils;

import android.os.Build;

public final class VersionUtils {

    public static boolean isAndroidPHigher() {
        return Build.VERSION.SDK_INT >= 28 || (Build.VERSION.SDK_INT == 27 && Build.VERSION.PREVIEW_SDK_INT > 0);
    }
}
