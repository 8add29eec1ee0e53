// Stand-in for the base utility library's IOUtils.
package com.bytedance.common.utility.io;

import java.io.Closeable;

public class IOUtils {

    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
