/*
 * Names the three recording states; UnityRecorder moves from STOPPED to STARTED, STOPPING, and
 * back to STOPPED.
 */
package com.bytedance.grecorder;

public enum RecorderStatus {

    STARTED,

    STOPPING,

    STOPPED;

    public boolean isStarted() {
        return this == STARTED;
    }

    public boolean isStopped() {
        return this == STOPPED;
    }
    public boolean isStopping() {
        return this == STOPPING;
    }
}
