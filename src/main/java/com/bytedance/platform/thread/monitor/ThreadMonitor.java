/*
 * Measures how long each message takes on watched HandlerThreads by installing a Printer as the
 * looper's message logger, which Looper calls with a '>>>>> Dispatching' line before a message and
 * a '<<<<< Finished' line after it. The printer keeps the start times between those two lines and,
 * on finish, adds the wall-clock and thread CPU deltas to a ThreadRunStats shared by thread name
 * in statsByName.
 */
package com.bytedance.platform.thread.monitor;

import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadMonitor {
    private static boolean enabled = true;
    private static List<HandlerThread> handlerThreads = new ArrayList<>();
    private static Map<String, ThreadRunStats> statsByName = new ConcurrentHashMap<>();

    /**
     * Call after the thread has started so getLooper returns a looper; this replaces any logger
     * already set on that looper, and a thread already in the list is skipped.
     */
    public static void watchHandlerThread(final HandlerThread handlerThread) {
        if (!enabled) return;
        if (!handlerThreads.contains(handlerThread)) {
            handlerThreads.add(handlerThread);
            handlerThread.getLooper().setMessageLogging(new Printer() {
                // start times are kept between the dispatch and finish log lines
                long dispatchCpuStart;
                long dispatchWallStart;
                long finishCpuTime;
                long finishWallTime;

                @Override
                public void println(String x) {
                    if (x.startsWith(">>>>> Dispatching")) {
                        dispatchCpuStart = SystemClock.currentThreadTimeMillis();
                        dispatchWallStart = SystemClock.elapsedRealtime();
                    } else if (x.startsWith("<<<<< Finished")) {
                        finishCpuTime = SystemClock.currentThreadTimeMillis();
                        finishWallTime = SystemClock.elapsedRealtime();
                        String threadName = handlerThread.getName();
                        ThreadRunStats runStats = statsByName.get(threadName);
                        if (runStats == null) {
                            runStats = new ThreadRunStats(threadName);
                            statsByName.put(threadName, runStats);
                        }
                        runStats.runCount++;
                        // E.g. thread CPU time 100 at dispatch and 130 at finish adds 30 ms;
                        // threads with the same name add into one entry.
                        runStats.threadTime += finishCpuTime - dispatchCpuStart;
                        runStats.wallTime += finishWallTime - dispatchWallStart;
                    }
                }
            });
        }
    }
}
