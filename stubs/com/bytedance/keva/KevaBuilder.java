// Stand-in for the Keva key-value store: where repos are opened (the app context) and loaded.
package com.bytedance.keva;

import android.content.Context;

import java.util.concurrent.Executor;

public class KevaBuilder {

    private static final KevaBuilder INSTANCE = new KevaBuilder();
    private volatile Context context;
    private volatile Executor executor;

    public static KevaBuilder getInstance() {
        return INSTANCE;
    }

    public KevaBuilder setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public KevaBuilder setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    Context getContext() {
        if (context == null) {
            throw new IllegalStateException("KevaBuilder.setContext was not called");
        }
        return context;
    }
}
