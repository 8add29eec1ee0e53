package com.bytedance.sdk.bridge.js.util;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isHttpUrl(String url) {
        return !isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
