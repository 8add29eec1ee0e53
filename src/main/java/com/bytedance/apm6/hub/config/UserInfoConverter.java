package com.bytedance.apm6.hub.config;

import com.bytedance.apm6.memory.config.MemoryConfig;

/**
 * Gives the memory monitor's config; subclasses adjust it.
 */
public class UserInfoConverter {
    public MemoryConfig getConfig() {
        return new MemoryConfig();
    }
}
