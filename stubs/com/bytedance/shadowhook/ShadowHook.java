// Stand-in for the ShadowHook native inline-hook library: init loads libshadowhook through the
// configured loader (or System.loadLibrary) and reports its failure as a nonzero status.
package com.bytedance.shadowhook;

public final class ShadowHook {
    public static final int ERRNO_OK = 0;
    public static final int ERRNO_INIT_LOAD_LIBRARY = 1;

    public enum Mode {
        SHARED,
        UNIQUE
    }

    public interface ILibLoader {
        void loadLibrary(String libName);
    }

    public static final class Config {
        final ILibLoader libLoader;
        final Mode mode;
        final boolean debuggable;

        Config(ILibLoader libLoader, Mode mode, boolean debuggable) {
            this.libLoader = libLoader;
            this.mode = mode;
            this.debuggable = debuggable;
        }
    }

    public static final class ConfigBuilder {
        private ILibLoader libLoader;
        private Mode mode = Mode.SHARED;
        private boolean debuggable;

        public ConfigBuilder setLibLoader(ILibLoader libLoader) {
            this.libLoader = libLoader;
            return this;
        }

        public ConfigBuilder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public ConfigBuilder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Config build() {
            return new Config(libLoader, mode, debuggable);
        }
    }

    private static int initStatus = -1;

    /**
     * 0 once the native library is loaded; the same status on every later call.
     */
    public static synchronized int init(Config config) {
        if (initStatus != -1) {
            return initStatus;
        }
        try {
            if (config.libLoader != null) {
                config.libLoader.loadLibrary("shadowhook");
            } else {
                System.loadLibrary("shadowhook");
            }
            initStatus = ERRNO_OK;
        } catch (Throwable t) {
            initStatus = ERRNO_INIT_LOAD_LIBRARY;
        }
        return initStatus;
    }

    private ShadowHook() {
    }
}
