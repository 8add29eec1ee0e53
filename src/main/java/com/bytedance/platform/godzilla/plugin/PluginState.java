package com.bytedance.platform.godzilla.plugin;

public enum PluginState {
    INITIALIZED,
    STARTED,
    STOPPED,
    DESTROYED
}
