package com.bytedance.platform.godzilla.plugin;

import com.bytedance.platform.godzilla.common.ExceptionConsumer;
import com.bytedance.platform.godzilla.common.ExceptionConsumerHandler;

/**
 * A plugin that consumes uncaught exceptions. Started, it installs the shared
 * ExceptionConsumerHandler and joins its consumers when shouldEnableOpt allows; stopped, it leaves.
 */
public abstract class UncaughtExceptionPlugin extends Plugin implements ExceptionConsumer {
    private static final ExceptionConsumerHandler HANDLER = new ExceptionConsumerHandler();

    public abstract boolean shouldEnableOpt();

    @Override
    public void start() {
        super.start();
        if (shouldEnableOpt()) {
            HANDLER.register();
            HANDLER.addExceptionConsumer(this);
        }
    }

    @Override
    public void stop() {
        super.stop();
        HANDLER.removeExceptionConsumer(this);
    }
}
