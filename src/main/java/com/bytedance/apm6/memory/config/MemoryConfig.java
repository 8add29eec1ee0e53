package com.bytedance.apm6.memory.config;

/**
 * How memory is monitored: sampled in real time, and stopped while the app is in the background.
 */
public class MemoryConfig {
    private boolean realTimeMemEnable;
    private boolean stopWhenBackground;

    public boolean isRealTimeMemEnable() {
        return realTimeMemEnable;
    }

    public void setRealTimeMemEnable(boolean enable) {
        realTimeMemEnable = enable;
    }

    public boolean isStopWhenBackground() {
        return stopWhenBackground;
    }

    public void setStopWhenBackground(boolean stop) {
        stopWhenBackground = stop;
    }
}
