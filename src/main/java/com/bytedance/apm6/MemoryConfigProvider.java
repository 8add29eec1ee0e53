/*
 * Takes the memory config built by the parent class and overrides its real-time-memory and
 * stop-when-background flags from global ApmConfig settings; a null config is returned unchanged.
 */
package com.bytedance.apm6;

import com.bytedance.apm.ApmConfig;
import com.bytedance.apm6.hub.config.UserInfoConverter;

class MemoryConfigProvider extends UserInfoConverter {
    @Override
    public com.bytedance.apm6.memory.config.MemoryConfig getConfig() {
        com.bytedance.apm6.memory.config.MemoryConfig config = super.getConfig();
        if (config != null) {
            config.setRealTimeMemEnable(ApmConfig.isDeviceInfoOnPerfDataEnabled());
            config.setStopWhenBackground(ApmConfig.isStopWhenBackground());
        }
        return config;
    }
}
