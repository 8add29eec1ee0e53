package com.bytedance.ttgame.module.webview.api.aidl;

/**
 * An action a web page may ask the SDK to run, found by its name.
 */
public interface Command {
    String name();
}
