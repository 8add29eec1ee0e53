/*
 * Small app-level helpers: a debuggable check on the app context held by GRecorder, a channel name
 * chosen from that check, and null-to-default string helpers.
 */
package com.bytedance.grecorder.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bytedance.grecorder.base.GRecorder;

public class AppUtils {

    private static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }

        boolean debuggable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is one bit in flags, so any nonzero masked result means debuggable;
            // a thrown exception is printed and leaves false.
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * Returns one of two fixed channel names; a null app context counts as not debuggable and
     * gives the second.
     */
    public static String getDefaultChannel() {
        if (isDebug()) {
            return "local_test";
        } else {
            return "update_verity";
        }
    }

    public static boolean isDebug() {
        return isDebuggable(GRecorder.getAppContext());
    }

    public static String optString(String src) {
        return optString(src, "");
    }

    /**
     * Only null is replaced; an empty string is returned unchanged.
     */
    public static String optString(String src, String defaultvalue) {
        if (src == null) {
            return defaultvalue;
        }
        return src;
    }
}
