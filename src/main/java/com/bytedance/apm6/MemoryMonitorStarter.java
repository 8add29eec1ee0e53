/*
 * Startable whose start call begins monitoring through NpthMonitor.startMonitor.
 */
package com.bytedance.apm6;

import com.bytedance.apm.npth.NpthMonitor;
import com.bytedance.apm6.memory.Startable;

class MemoryMonitorStarter implements Startable {
    @Override
    public void start() {
        NpthMonitor.startMonitor();
    }
}
