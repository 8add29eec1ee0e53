package com.bytedance.frameworks.gpm.util;

import java.io.Closeable;
import java.io.IOException;

final class CommonUtil {
    private CommonUtil() {
    }

    static void closeSteam(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The first run of digits in the text ("cpu MHz : 1804.8" gives 1804), or 0. */
    static int getFirstInteger(String text) {
        int start = 0;
        while (start < text.length() && !Character.isDigit(text.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        try {
            return start < end ? Integer.parseInt(text.substring(start, end)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
