package com.bytedance.platform.godzilla.plugin;

/**
 * When CompositePlugin.start(StartType) starts a child: at once, or on a later call.
 */
public enum StartType {
    IMMEDIATE,
    DELAY
}
