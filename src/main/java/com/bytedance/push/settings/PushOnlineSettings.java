package com.bytedance.push.settings;

/**
 * Switches the push server hands the app.
 */
public interface PushOnlineSettings {
    boolean enablePassThroughRedbadgeShow();

    boolean enableRedbadgeAutoDismiss();
}
