package com.bytedance.apm6.util;

import android.app.Application;

/**
 * The application the monitor runs in, set when the monitor is initialised.
 */
public final class ApmContext {
    private static volatile Application sContext;

    private ApmContext() {
    }

    public static Application getContext() {
        return sContext;
    }

    public static void setContext(Application context) {
        sContext = context;
    }
}
