/*
 * Immutable holder for a count threshold, a collection interval in milliseconds and a sampled
 * flag, set once through the constructor and read through getters.
 */
package com.bytedance.apm6.fd.config;

public class FdConfig {
    private long fdCountThreshold;
    private long collectIntervalMs;
    private boolean sampled;
    public FdConfig(long fdCountThreshold, long collectIntervalMs, boolean isSampled) {
        this.fdCountThreshold = fdCountThreshold;
        this.collectIntervalMs = collectIntervalMs;
        this.sampled = isSampled;
    }

    public long getCollectIntervalMs() {
        return collectIntervalMs;
    }

    public long getFdCountThreshold() {
        return fdCountThreshold;
    }

    public boolean isSampled() {
        return sampled;
    }
    @Override
    public String toString() {
        // Prints the sampled flag under the key isSampled rather than the field name sampled.
        return "FdConfig{" +
                "fdCountThreshold=" + fdCountThreshold +
                ", collectIntervalMs=" + collectIntervalMs +
                ", isSampled=" + sampled +
                '}';
    }

}
