/*
 * Builds the thread pools behind the scheduler's default (0), background (1) and serial (2) types,
 * and resizes a pool while it runs. Each pool starts with core and maximum both at its base size.
 * beforeExecute, run before every task, samples queue depth, saturation and memory level. Once
 * more samples than the current core size have pointed the same way, it moves both limits up or
 * down by one, between the base size and the elastic ceiling. Rejected tasks are moved to
 * AsyncTask's shared pool and reported. A one-thread scheduled executor holds delayed tasks and,
 * through TransferFuture, hands each one to a target pool when it fires.
 */
package com.bytedance.ttgame.core.scheduler;

import android.os.AsyncTask;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.core.coredata.SdkCoreData;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

class CoreThreadPoolExecutor extends ThreadPoolExecutor {

    private static final int CPU_SIZE = Runtime.getRuntime().availableProcessors();
    /**
     * One handler instance is shared by every pool and by the scheduled executor.
     */
    private static final RejectedExecutionHandler defaultHandler = new FallbackRejectHandler();
    /**
     * A pool can shrink only after this many milliseconds have passed since its last growth.
     */
    private static final long DECREASE_INTERVAL = 5000;

    /**
     * Count high-load and low-load samples since the last resize; a resize in either direction
     * clears both.
     */
    private final AtomicInteger intensiveCount = new AtomicInteger(0);
    private final AtomicInteger notIntensiveCount = new AtomicInteger(0);
    private final SchedulerMonitor monitor = new SchedulerMonitor();
    /**
     * Lets only one thread resize at a time; a thread that loses the compareAndSet skips its step
     * instead of waiting.
     */
    private final AtomicBoolean threadAdjusting = new AtomicBoolean(false);
    private final int defaultCoreSize;
    private final boolean elastic;
    private final int maxCoreSize;
    private final int type;
    /**
     * Starts at creation time and is updated on each growth.
     */
    private volatile long lastTimeIncrease = SystemClock.uptimeMillis();

    /**
     * Example on 4 CPUs: default has base 2 and ceiling 9 with a 30 s keep-alive; background has
     * base 2 and ceiling 4 with 15 s; serial is fixed at 1 and so is not elastic. Types 3 and 4
     * throw, and any other value returns null.
     */
    static CoreThreadPoolExecutor create(int type) {
        CoreThreadPoolExecutor executor = null;
        switch (type) {
            case 0:
                executor = new CoreThreadPoolExecutor(2, Math.max(2, CPU_SIZE * 2 + 1), 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(256), new CoreThreadFactory("DEFAULT", type), defaultHandler, type);
                break;

            case 1:
                executor = new CoreThreadPoolExecutor(2, Math.max(2, CPU_SIZE), 15, TimeUnit.SECONDS, new LinkedBlockingQueue<>(256), new CoreThreadFactory("BACKGROUND", type), defaultHandler, type);
                break;

            case 2:
                executor = new CoreThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(256), new CoreThreadFactory("SERIAL", type), defaultHandler, type);
                break;

            case 3:
            case 4:
                throw new UnsupportedOperationException("can not create ThreadPoolExecutor for type " + type);

            default:
                break;
        }
        return executor;
    }

    private CoreThreadPoolExecutor(int coreSize, int maxSize, long keepAlive, TimeUnit keepAliveUnit, BlockingQueue<Runnable> queue, ThreadFactory threadFactory, RejectedExecutionHandler handler, int type) {
        // Core and maximum both start at coreSize, and maxSize is kept only as the ceiling for
        // growth. A fifth task on a busy pool of 2 therefore waits in the queue rather than
        // getting a new thread, and a task is rejected only once the 256 slots are full.
        super(coreSize, coreSize, keepAlive, keepAliveUnit, queue, threadFactory, handler);
        this.type = type;
        this.defaultCoreSize = coreSize;
        this.maxCoreSize = maxSize;
        this.elastic = coreSize != maxSize;
        // Core threads also exit after the keep-alive, so an idle pool can drop to zero threads.
        allowCoreThreadTimeOut(true);
    }

    private void decreaseThread() {
        final int size = getCorePoolSize();
        if (size > defaultCoreSize) {
            if (threadAdjusting.compareAndSet(false, true)) {
                // Core is lowered before maximum, so core never exceeds maximum at any step;
                // ThreadPoolExecutor rejects a maximum below core.
                setCorePoolSize(size - 1);
                setMaximumPoolSize(size - 1);
                threadAdjusting.set(false);
            }
        }
    }

    /**
     * Tasks waiting or running per live thread. Example: queue 10, active 3, pool 4 gives 13 / 4 =
     * 3.25.
     */
    private float getSaturation() {
        return (getQueue().size() + getActiveCount()) / (float) getPoolSize();
    }

    private void increaseThread() {
        final int size = getCorePoolSize();
        if (size < maxCoreSize) {
            if (threadAdjusting.compareAndSet(false, true)) {
                lastTimeIncrease = SystemClock.uptimeMillis();
                // Maximum is raised before core, for the same core-not-above-maximum rule as in
                // decreaseThread.
                setMaximumPoolSize(size + 1);
                setCorePoolSize(size + 1);
                threadAdjusting.set(false);
            }
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // Serial pools (core equals ceiling) are never resized.
        if (!elastic) {
            return;
        }
        try {
            // Example of growth: core 2, queue 5 (more than 4), active 2, pool 2 gives saturation
            // 3.5, which is above 3. With memory level under 15, the third such sample (count 3 >
            // 2) grows the pool to 3.
            if (getQueue().size() > getCorePoolSize() * 2 && getSaturation() > 3 && SdkCoreData.getInstance().getMemoryLevel() < 15) {
                if (intensiveCount.incrementAndGet() > getCorePoolSize()) {
                    increaseThread();
                    intensiveCount.set(0);
                    notIntensiveCount.set(0);
                }
            } else if (getCorePoolSize() > defaultCoreSize && SystemClock.uptimeMillis() - lastTimeIncrease > DECREASE_INTERVAL && getSaturation() < 1) {
                if (notIntensiveCount.incrementAndGet() > getCorePoolSize()) {
                    decreaseThread();
                    intensiveCount.set(0);
                    notIntensiveCount.set(0);
                }
            }
        } catch (Throwable e) {
            // Errors are swallowed, so a failed check never stops the task that is about to run.
            Timber.tag("GScheduler").e(e.getMessage());
        }
    }

    /**
     * Each pool has its own monitor, separate from SchedulerService.monitor; the reject handler
     * reports to it.
     */
    SchedulerMonitor getMonitor() {
        return monitor;
    }

    /**
     * Wraps a scheduled task so that, when its delay expires, the scheduler thread only forwards
     * it to another executor. Every Future and Delayed call passes straight to the wrapped task,
     * so delay-queue ordering, cancellation and get still act on the real task.
     */
    static class TransferFuture<V> implements RunnableScheduledFuture<V> {

        private final RunnableScheduledFuture<V> outerTask;
        /**
         * Held weakly; once the target executor is collected, run does nothing.
         */
        private final WeakReference<ExecutorService> serviceWeakReference;

        public TransferFuture(RunnableScheduledFuture<V> task, ExecutorService executor) {
            outerTask = task;
            serviceWeakReference = new WeakReference<>(executor);
        }

        @Override
        public boolean isPeriodic() {
            return outerTask.isPeriodic();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return outerTask.cancel(mayInterruptIfRunning);
        }

        @Override
        public V get() throws ExecutionException, InterruptedException {
            return outerTask.get();
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
            return outerTask.get(timeout, unit);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return outerTask.getDelay(unit);
        }

        @Override
        public int compareTo(Delayed o) {
            return outerTask.compareTo(o);
        }

        @Override
        public boolean isCancelled() {
            return outerTask.isCancelled();
        }

        @Override
        public boolean isDone() {
            return outerTask.isDone();
        }

        @Override
        public void run() {
            if (serviceWeakReference.get() != null) {
                // The wrapped task runs on the target pool's thread, so the single scheduler
                // thread is free again at once.
                serviceWeakReference.get().execute(() -> outerTask.run());
            }
        }
    }

    /**
     * 目前用于TYPE_DEFAULT类型Scheduled任务的转发
     */
    static class CoreScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

        private final ThreadPoolExecutor executor;

        private CoreScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler, ThreadPoolExecutor actualExecutor) {
            super(corePoolSize, threadFactory, handler);
            this.executor = actualExecutor;
        }

        static CoreScheduledThreadPoolExecutor create(ThreadPoolExecutor actualExecutor) {
            // One scheduler thread, named with the SCHEDULED prefix and given default priority
            // because its factory type is 0.
            return new CoreScheduledThreadPoolExecutor(1, new CoreThreadFactory("SCHEDULED", 0), defaultHandler, actualExecutor);
        }

        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
            // Both overloads wrap the same way, so Runnable and Callable schedules both forward to
            // the target pool.
            return new TransferFuture<>(task, executor);
        }

        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(Callable<V> callable, RunnableScheduledFuture<V> task) {
            return new TransferFuture<>(task, executor);
        }
    }

    static class BackgroundThread extends Thread {

        public BackgroundThread(@Nullable Runnable target, @NonNull String name) {
            super(target, name);
        }

        @Override
        public void run() {
            // Set inside run because Process.setThreadPriority applies to the calling thread,
            // which is this new thread only once it starts.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    static class DefaultThread extends Thread {

        public DefaultThread(@Nullable Runnable target, @NonNull String name) {
            super(target, name);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            super.run();
        }
    }

    static class CoreThreadFactory implements ThreadFactory {

        /**
         * Per-factory counter, so names run GDEFAULT-0, GDEFAULT-1 and so on.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(0);
        private final String namePrefix;
        private final int type;

        CoreThreadFactory(String prefix, int type) {
            this.namePrefix = "G" + prefix + "-";
            this.type = type;
        }

        @Override
        public Thread newThread(Runnable r) {
            final String name = namePrefix + threadNumber.getAndIncrement();
            Thread thread;
            // Only type 1 gets background priority; every other type gets default priority.
            if (type == 1) {
                thread = new BackgroundThread(r, name);
            } else {
                thread = new DefaultThread(r, name);
            }
            // New threads take the daemon flag of the thread that creates them, so the flag is
            // cleared to keep pool threads non-daemon.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }

    static class FallbackRejectHandler implements RejectedExecutionHandler {

        private FallbackRejectHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Timber.tag("GScheduler").e("Task " + r.toString() + " rejected from " + executor.toString());
            // The rejected task still runs, on AsyncTask's shared pool. It is then reported with
            // code 1, the queue's contents and the pool type.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
            CoreThreadPoolExecutor coreThreadPoolExecutor = (CoreThreadPoolExecutor) executor;
            coreThreadPoolExecutor.getMonitor().commit(1, executor.getQueue().toString(), coreThreadPoolExecutor.type);
        }
    }
}
