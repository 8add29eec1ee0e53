/*
 * Runs tasks on the main thread's looper. Type 3 posts each task to a main-looper handler right
 * away. Type 4 registers each task as a one-shot idle handler on the main message queue, so it
 * runs the next time that queue has nothing due. Both paths wrap the task in MainRunnable, which
 * times the run and reports to SchedulerService.monitor when it is slow. Below Android M, a caller
 * on another thread reaches the main queue through reflection, and the result is cached in a
 * volatile field.
 */
package com.bytedance.ttgame.core.scheduler;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import timber.log.Timber;

class CoreMainExecutor implements Executor {

    /**
     * Limit in uptime milliseconds; a task that runs strictly longer than this is reported.
     */
    private static final long LONG_MAIN_TASK_TIME = 50;

    private final Handler mainHandler;
    private final int type;

    /**
     * Written only on the pre-M, off-main-thread path. It stays null if reflection fails, so the
     * lookup is tried again on the next call.
     */
    private volatile MessageQueue mainQueue = null;

    /**
     * Only types 3 and 4 are accepted and anything else throws, so execute never sees another type
     * from this factory.
     */
    static Executor create(int type) {
        if (3 == type || 4 == type) {
            return new CoreMainExecutor(type);
        }
        throw new UnsupportedOperationException("can not create MainExecutor for type " + type);
    }

    public CoreMainExecutor(int type) {
        this.type = type;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads Looper's private mQueue field from the main looper; any failure is logged and gives
     * null.
     */
    private MessageQueue getMainMessageQueueUnderLowAndroidBuild() {
        try {
            Class<?> loopClass = Class.forName("android.os.Looper");
            Field field = loopClass.getDeclaredField("mQueue");
            field.setAccessible(true);
            MessageQueue queue = (MessageQueue) field.get(mainHandler.getLooper());
            return queue;
        } catch (Throwable e) {
            Timber.tag("GScheduler").e("reflect get main queue failed, ", e.getMessage());
            return null;
        }
    }

    @Override
    public void execute(Runnable runnable) {
        if (type == 3) {
            mainHandler.post(new MainRunnable(runnable, type));
        } else if (type == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mainHandler.getLooper().getQueue().addIdleHandler(new CoreIdleHandler(runnable, type));
            } else {
                // When the caller is already on the main thread, Looper.myQueue() is the main
                // queue, so no reflection is needed.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Looper.myQueue().addIdleHandler(new CoreIdleHandler(runnable, type));
                } else {
                    // Double-checked locking, so that concurrent callers run the reflective lookup
                    // once; the volatile field makes the result visible to them all.
                    if (mainQueue == null) {
                        synchronized (CoreMainExecutor.class) {
                            if (mainQueue == null) {
                                mainQueue = getMainMessageQueueUnderLowAndroidBuild();
                            }
                        }
                    }

                    // If the queue could not be found, the task is neither run nor reported as
                    // failed.
                    if (mainQueue != null) {
                        mainQueue.addIdleHandler(new CoreIdleHandler(runnable, type));
                    }
                }
            }
        }
    }

    static class MainRunnable implements Runnable {

        private final Runnable target;
        private final int type;

        public MainRunnable(Runnable target, int type) {
            this.target = target;
            this.type = type;
        }

        @Override
        public void run() {
            final long startTime = SystemClock.uptimeMillis();
            if (target != null) {
                target.run();
                final long usedTime = SystemClock.uptimeMillis() - startTime;
                // Example: a run of 51 ms is committed with code 0, the task's toString and the
                // type, but a run of exactly 50 ms is not. If the task throws, nothing is
                // committed.
                if (usedTime > LONG_MAIN_TASK_TIME) {
                    SchedulerService.monitor.commit(0, target.toString(), type);
                }
            }
        }
    }

    static class CoreIdleHandler implements MessageQueue.IdleHandler {

        private final MainRunnable target;

        public CoreIdleHandler(Runnable runnable, int type) {
            this.target = new MainRunnable(runnable, type);
        }

        @Override
        public boolean queueIdle() {
            target.run();
            // Returning false removes the handler after this call, so each task runs once.
            return false;
        }
    }
}
