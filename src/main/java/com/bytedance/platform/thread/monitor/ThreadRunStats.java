/*
 * Totals for one thread name: messages handled, plus the wall-clock and thread CPU milliseconds
 * spent on them.
 */
package com.bytedance.platform.thread.monitor;

public class ThreadRunStats {
    public int runCount;
    public long wallTime;
    public long threadTime;

    public ThreadRunStats(String name) {

    }
}
