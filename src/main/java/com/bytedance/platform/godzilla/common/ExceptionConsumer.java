package com.bytedance.platform.godzilla.common;

/**
 * Offered each uncaught exception by ExceptionConsumerHandler; returns true when it handled it.
 */
public interface ExceptionConsumer {
    boolean consumeUncaughtException(Thread thread, Throwable throwable) throws Throwable;
}
