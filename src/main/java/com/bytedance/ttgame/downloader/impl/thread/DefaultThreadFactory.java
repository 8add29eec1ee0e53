/*
 * Creates threads for an executor, naming each one from a base name plus a per-factory counter.
 * Unless the status check is turned off, it also resets the daemon flag and priority to their
 * defaults.
 */
package com.bytedance.ttgame.downloader.impl.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 默认线程名设置
 *
 */

public class DefaultThreadFactory implements ThreadFactory{
    private final AtomicInteger threadSeq = new AtomicInteger();
    private final String threadName;
    private final boolean ignoreStatusCheck;

    /**
     * 构造函数
     *
     * @param threadName
     */
    public DefaultThreadFactory(String threadName) {
        this(threadName, false);
    }

    /**
     * 构造函数
     *
     * @param threadName
     * @param ignoreStatusCheck 是否需要忽略线程状态校验
     */
    public DefaultThreadFactory(String threadName, boolean ignoreStatusCheck) {
        this.threadName = threadName;
        this.ignoreStatusCheck = ignoreStatusCheck;
    }

    /**
     * newThread
     *
     * @param r Runnable
     * @return Thread
     */
    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at zero and increments before use, so a factory named "dl" produces
        // "dl-1", then "dl-2", and so on, even across threads.
        int seq = threadSeq.incrementAndGet();
        String threadFullName = threadName + "-" + seq;
        Thread thread = new Thread(r, threadFullName);
        // A new Thread inherits the daemon flag and priority of the thread that creates it. This
        // block undoes that inheritance unless ignoreStatusCheck was passed as true.
        if (!this.ignoreStatusCheck) {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
        }

        return thread;
    }
}
