/*
 * Installs itself as the JVM default uncaught-exception handler and chains to the handler it
 * replaced. When a thread dies, the registered consumers are tried in insertion order, and every
 * attempt is logged to AnalysisResultStore. Throwables with an OutOfMemoryError in their cause
 * chain, or that no consumer accepts, go to the previous handler. When a consumer accepts on the
 * main thread, the main Looper is re-entered so the app keeps processing messages.
 */
package com.bytedance.platform.godzilla.common;

import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

public class ExceptionConsumerHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Static, so consumers are shared by every instance; all access synchronizes on this list.
     */
    private static final List<ExceptionConsumer> consumers = new LinkedList<>();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean registered;

    private void passToDefaultHandler(Thread t, Throwable e) {
        // Skipping itself prevents endless recursion when the previous handler was this same
        // object.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Stops at the first consumer returning true; a consumer that throws is skipped without a
     * record, and the next one is tried.
     */
    private boolean consumeByConsumers(Thread t, Throwable e) {
        try {
            synchronized (consumers) {
                for (ExceptionConsumer consumer : consumers) {
                    try {
                        if (!consumer.consumeUncaughtException(t, e)) {
                            AnalysisResultStore.getInstance().addAnalysisResult(t, e, consumer, false);
                            continue;
                        }
                        AnalysisResultStore.getInstance().addAnalysisResult(t, e, consumer, true);
                        return true;
                    } catch (Throwable ignored) {

                    }
                }
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    public boolean addExceptionConsumer(ExceptionConsumer consumer) {
        synchronized (consumers) {
            return consumers.add(consumer);
        }
    }

    /**
     * Registration happens only once per instance; register must run before any throwable reaches
     * this handler.
     */
    public void register() {
        if (registered) {
            return;
        }

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        } else {
            // Clearing the saved handler means no chaining happens when this instance was already
            // the default.
            defaultHandler = null;
        }

        registered = true;
    }

    public boolean removeExceptionConsumer(ExceptionConsumer consumer) {
        synchronized (consumers) {
            return consumers.remove(consumer);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            //oom不处理
            if (isOutOfMemoryCause(e) || !consumeByConsumers(t, e)) {
                passToDefaultHandler(t, e);
                return;
            }

            //如果是主线程开启一个循环，让Looper继续跑
            if (t != null && t.getName().equals("main") && Looper.myLooper() == Looper.getMainLooper()) {
                // Looper.loop() normally never returns, so each new Exception from a message lands
                // in the catch below and is offered to the consumers again. An Error escapes to
                // the outer catch and goes to the previous handler.
                while (true) {
                    try {
                        //noinspection InfiniteLoopStatement
                        for (; ; ) {
                            Looper.loop();
                        }
                    } catch (Exception ex) {
                        if (isOutOfMemoryCause(ex) || !consumeByConsumers(t, ex)) {
                            passToDefaultHandler(t, ex);
                            return;
                        }
                    }
                }
            }

        } catch (Throwable ex) {
            passToDefaultHandler(t, ex);
            return;
        }
    }

    /**
     * Walks the cause chain, also stopping on cycles: levels 0 through 21, 22 throwables in all,
     * are checked before giving up with false.
     */
    private boolean isOutOfMemoryCause(Throwable e) {
        if (e == null) {
            return false;
        }

        int count = 0;
        try {
            while (e != null) {
                if (e instanceof OutOfMemoryError) {
                    return true;
                }

                if (count++ > 20) {
                    return false;
                }
                e = e.getCause();
            }
        } catch (Throwable ignore) {
        }

        return false;
    }
}
