/*
 * Base lifecycle for plugins: each lifecycle method records a PluginState, which stays null until
 * init runs.
 */
package com.bytedance.platform.godzilla.plugin;

import android.app.Application;

/**
 * Base plugin that tracks its lifecycle state.
 */
public abstract class Plugin {
    private PluginState state;

    public void destroy() {
        state = PluginState.DESTROYED;
    }

    public final PluginState getState() {
        return state;
    }

    public abstract String getName();

    public void init(Application application) {
        state = PluginState.INITIALIZED;
    }

    public void start() {
        state = PluginState.STARTED;
    }

    /**
     * Return the start type.
     */
    public StartType startType() {
        // Children keep this default unless they override it, so CompositePlugin.start(StartType)
        // starts them only for IMMEDIATE.
        return StartType.IMMEDIATE;
    }

    public void stop() {
        state = PluginState.STOPPED;
    }
}
