package com.bytedance.im.core.client;

/**
 * Abstract with empty defaults, so subclasses override only the events they need.
 */
public abstract class StateListener {
    public void onConnected(int code) {
    }

    public void onDisconnected(int code) {
    }

    public void onLogin() {
    }

    public void onLogout() {
    }
}
