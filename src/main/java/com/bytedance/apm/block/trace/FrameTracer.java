package com.bytedance.apm.block.trace;

/**
 * Frame and block tracing; the block collector records a main-thread stall.
 */
public class FrameTracer {
    public interface BlockCollector {
        void collect(long startTimeMs, boolean isMainThread);
    }
}
