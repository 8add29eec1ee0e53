package com.bytedance.ttgame.core.scheduler;

import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

/**
 * Runs a start-up step on a worker thread alongside the caller's own steps; the caller waits for
 * it with the latch where the step's result is needed.
 */
public class RaceExecutor {

    public static CountDownLatch start(Runnable runnable) {
        CountDownLatch latch = new CountDownLatch(1);
        SchedulerService.getInstance().getExecutor(1).execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                Timber.tag("RaceExecutor").e(t);
            } finally {
                latch.countDown();
            }
        });
        return latch;
    }

    public static void wait(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
