// Stand-in for the ByteDance TTNet library: its debug switch.
package com.bytedance.ttnet.debug;

import android.content.Context;

public class b {
    private static volatile boolean debug;

    public static void b(Context context, boolean enable) {
        debug = enable;
    }
}
