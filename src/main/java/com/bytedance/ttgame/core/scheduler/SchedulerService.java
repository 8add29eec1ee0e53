/*
 * Single app-wide entry point to the scheduler. It builds one executor per type and hands them out
 * by type number, falling back to the default pool. Every executor is wrapped in
 * DelegatedThreadPoolExecutorService, so callers get submit, invokeAll and invokeAny on top of a
 * bare execute. Scheduled work goes through a one-thread scheduler whose fired tasks run on the
 * same pool that getExecutor(0) returns. The static monitor receives the slow-task reports from
 * the main and idle executors.
 */
package com.bytedance.ttgame.core.scheduler;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SchedulerService {

    /**
     * Built eagerly, so every executor and the scheduler exist from the first use of this class.
     */
    private static final SchedulerService INSTANCE = new SchedulerService();

    private final ExecutorService defaultExecutor;
    private final ExecutorService backgroundExecutor;
    private final ExecutorService serialExecutor;
    private final ExecutorService mainExecutor;
    private final ExecutorService idleExecutor;
    private final ScheduledExecutorService scheduledExecutor;

    /**
     * Used by CoreMainExecutor; each thread pool keeps its own monitor instead.
     */
    static final SchedulerMonitor monitor = new SchedulerMonitor();

    public static SchedulerService getInstance() {
        return INSTANCE;
    }

    private SchedulerService() {
        // Kept in a local so the scheduler forwards into this same pool instance and not a second
        // default pool.
        CoreThreadPoolExecutor defaultPoolExecutor = CoreThreadPoolExecutor.create(0);
        defaultExecutor = new DelegatedThreadPoolExecutorService(defaultPoolExecutor);
        backgroundExecutor = new DelegatedThreadPoolExecutorService(CoreThreadPoolExecutor.create(1));
        serialExecutor = new DelegatedThreadPoolExecutorService(CoreThreadPoolExecutor.create(2));
        mainExecutor = new DelegatedThreadPoolExecutorService(CoreMainExecutor.create(3));
        idleExecutor = new DelegatedThreadPoolExecutorService(CoreMainExecutor.create(4));
        scheduledExecutor = new DelegatedScheduledExecutorService(CoreThreadPoolExecutor.CoreScheduledThreadPoolExecutor.create(defaultPoolExecutor));
    }

    /**
     * 0 default, 1 background, 2 serial, 3 main, 4 idle; any other value, negative included, gets
     * the default executor.
     */
    public ExecutorService getExecutor(int type) {
        switch (type) {
            case 1:
                return backgroundExecutor;

            case 0:
                return defaultExecutor;

            case 3:
                return mainExecutor;

            case 4:
                return idleExecutor;

            case 2:
                return serialExecutor;

            default:
                return defaultExecutor;
        }
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    /**
     * The schedule methods go straight to the scheduled executor. For execute and submit,
     * ScheduledThreadPoolExecutor treats the task as a zero-delay schedule, so those tasks also
     * pass through decorateTask and run on the default pool.
     */
    static class DelegatedScheduledExecutorService extends DelegatedThreadPoolExecutorService implements ScheduledExecutorService {

        private final ScheduledExecutorService scheduledDelegate;

        DelegatedScheduledExecutorService(ScheduledExecutorService executor) {
            super(executor);
            this.scheduledDelegate = executor;
        }

        @Override
        public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            // The returned future is the TransferFuture, so cancel and get reach the wrapped task.
            return scheduledDelegate.schedule(command, delay, unit);
        }

        @Override
        public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
            return scheduledDelegate.scheduleAtFixedRate(command, initialDelay, period, unit);
        }

        @Override
        public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
            return scheduledDelegate.scheduleWithFixedDelay(command, initialDelay, delay, unit);
        }

        @Override
        public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
            return scheduledDelegate.schedule(callable, delay, unit);
        }
    }

    /**
     * 将Executor包装为ExecutorService，生命周期相关方法为空实现。
     */
    static class DelegatedThreadPoolExecutorService extends AbstractExecutorService {

        private final Executor delegate;

        DelegatedThreadPoolExecutorService(Executor executor) {
            delegate = executor;
        }

        @Override
        public void execute(Runnable command) {
            // submit, invokeAll and invokeAny are built by AbstractExecutorService on top of
            // execute, so all work reaches the delegate here.
            delegate.execute(command);
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            // Returns null, not an empty list.
            return null;
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            // Returns false at once without waiting, whatever the timeout.
            return false;
        }

        /**
         * These overrides only call the superclass and add no behaviour of their own.
         */
        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
            return super.invokeAll(tasks);
        }

        @Override
        public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
            return super.invokeAny(tasks);
        }

        @Override
        public Future<?> submit(Runnable task) {
            return super.submit(task);
        }

        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
            return super.invokeAll(tasks, timeout, unit);
        }

        @Override
        public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return super.invokeAny(tasks, timeout, unit);
        }

        @Override
        public <T> Future<T> submit(Callable<T> task) {
            return super.submit(task);
        }

        @Override
        public <T> Future<T> submit(Runnable task, T result) {
            return super.submit(task, result);
        }
    }
}
