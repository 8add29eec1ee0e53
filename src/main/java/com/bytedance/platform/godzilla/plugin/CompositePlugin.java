/*
 * Plugin that owns a list of child plugins, builds them through createPlugins during init, and
 * forwards stop, destroy and start to every child. init must run first, or the other lifecycle
 * calls fail on the null list.
 */
package com.bytedance.platform.godzilla.plugin;

import android.app.Application;

import java.util.List;

public abstract class CompositePlugin extends Plugin {
    private List<Plugin> plugins;
    /**
     * Set either by the setter or by start(StartType) when a matching child is an XHookPlugin.
     */
    private XHookPlugin xHookPlugin;

    protected abstract List<Plugin> createPlugins();

    @Override
    public final void destroy() {
        super.destroy();
        for (Plugin plugin : plugins) {
            plugin.destroy();
        }
    }

    public XHookPlugin getXHookPlugin() {
        return xHookPlugin;
    }

    @Override
    public final void init(Application application) {
        super.init(application);
        plugins = createPlugins();
        for (Plugin plugin : plugins) {
            plugin.init(application);
        }
    }

    public void setXHookPlugin(XHookPlugin xHookPlugin) {
        this.xHookPlugin = xHookPlugin;
    }

    /**
     * Starts only the children whose startType equals the argument, leaving this composite's own
     * state unchanged. For example, with children of IMMEDIATE and another type, start(IMMEDIATE)
     * starts only the first.
     */
    public final void start(StartType startType) {
        for (Plugin plugin : plugins) {
            if (plugin.startType() == startType) {
                plugin.start();

                if (plugin instanceof XHookPlugin) {
                    xHookPlugin = (XHookPlugin) plugin;
                }
            }
        }
    }

    @Override
    public final void stop() {
        super.stop();
        for (Plugin plugin : plugins) {
            plugin.stop();
        }
    }

    @Override
    public final void start() {
        super.start();
        for (Plugin plugin : plugins) {
            plugin.start();
        }
    }
}
