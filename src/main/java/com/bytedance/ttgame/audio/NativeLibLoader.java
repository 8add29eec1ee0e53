/*
 * Loads native libraries by name through an optional delegate or System.loadLibrary, caching each
 * outcome per name. A name already stored as true returns at once without locking; the
 * synchronized block checks again so concurrent callers load a name only once. A stored false does
 * not short-circuit, so a failed name is tried again on the next call.
 */
package com.bytedance.ttgame.audio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeLibLoader {
    private static final String TAG = "LibLoader";

    private static final Map<String, Boolean> loadedLibraries = new ConcurrentHashMap<>();
    /**
     * When non-null it replaces System.loadLibrary, and AudioHook routes ShadowHook's own library
     * loading through this class.
     */
    public static LibLoaderDelegate loader = null;

    public static boolean loadLibrary(final String library) {
        Boolean initialized = loadedLibraries.get(library);
        if (initialized != null && initialized) {
            return true;
        }

        synchronized (NativeLibLoader.class) {
            initialized = loadedLibraries.get(library);
            if (initialized != null && initialized) {
                return true;
            }

            boolean success = true;
            try {
                if (loader != null) {
                    loader.loadLibrary(library);
                } else {
                    System.loadLibrary(library);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                AudioLog.e(TAG, e.getMessage(), e);
                success = false;
            }

            AudioLog.e(TAG, "load " + library + " result: " + success);
            loadedLibraries.put(library, success);
            return success;
        }
    }

    public interface LibLoaderDelegate {
        /**
         * @return result of loading library
         */
        boolean loadLibrary(final String library);
    }

    /**
     * Wraps another delegate: for LIB_NAME it loads "shadowhook" first, then LIB_NAME, and fails
     * if either returns false, with && skipping LIB_NAME when shadowhook fails. Other names pass
     * straight through, and a null inner delegate makes every call return false.
     */
    public static class DelegatingLibLoader implements LibLoaderDelegate {
        LibLoaderDelegate loader;

        public DelegatingLibLoader(LibLoaderDelegate loader) {
            this.loader = loader;
        }

        @Override
        public boolean loadLibrary(String library) {
            if (loader == null) {
                AudioLog.e(TAG, "lib loader is null");
                return false;
            }

            if (AudioHook.LIB_NAME.equals(library)) {
                // 依赖shadowhook，需先加载shadowhook。
                if (loader.loadLibrary("shadowhook") && this.loader.loadLibrary(AudioHook.LIB_NAME)) {
                    return true;
                } else {
                    return false;
                }
            }

            return loader.loadLibrary(library);
        }
    }
}
