package com.bytedance.ttgame.library.boot_manager;

/**
 * Told when a boot task finished its init, with the time it took.
 */
public interface IBootTaskMonitor {
    void finishInit(String taskName, long cost, int runOn, int triggerOn);
}
