/*
 * Plugin subtype that CompositePlugin remembers, exposing a refresh hook.
 */
package com.bytedance.platform.godzilla.plugin;

public abstract class XHookPlugin extends Plugin {
    public abstract void invokeXHookRefresh();
}
