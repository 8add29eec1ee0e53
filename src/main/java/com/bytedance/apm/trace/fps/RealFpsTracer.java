/*
 * Collects frame costs into a bounded list and passes block events to a collector when one is set.
 * doDropCompute keeps the first start it sees as startTime, skips spans ending before they start,
 * and appends each cost under the instance lock.
 */
package com.bytedance.apm.trace.fps;

import com.bytedance.apm.block.trace.FrameTracer;

import java.util.LinkedList;

public class RealFpsTracer {

    private long startTime;

    private LinkedList<Integer> frameDurations = new LinkedList<>();

    private FrameTracer.BlockCollector blockCollector;

    public void doBlock(long msStartTime, boolean isMainThread) {
        if (blockCollector != null) {
            blockCollector.collect(msStartTime, isMainThread);
        }
    }

    public void doDropCompute(long start, long end) {
        long cost = end - start;
        if (startTime == 0) {
            startTime = start;
        }
        if (cost < 0) { // negative durations are ignored
            return;
        }
        synchronized (this) {
            // The oldest entry is dropped before adding, so at most 20001 stay held.
            if (frameDurations.size() > 20000) { // keep the buffer bounded
                frameDurations.poll();
            }
            // A cost of 7 is stored as 700.
            frameDurations.add(((int) cost) * 100);
        }
    }

    public static void setFrameTracer(FrameTracer frameTracer) {

    }
}
