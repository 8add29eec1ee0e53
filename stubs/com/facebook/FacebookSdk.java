// Stand-in for the Facebook SDK: initialisation and the auto-init switch only record what was set.
package com.facebook;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile boolean autoInitEnabled = true;

    private FacebookSdk() {
    }

    public static void fullyInitialize() {
        initialized = true;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static boolean getAutoInitEnabled() {
        return autoInitEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
