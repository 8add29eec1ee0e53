/*
 * Loads each native library at most once per process and caches the outcome per name in a
 * concurrent map. A pluggable loader can replace System.loadLibrary. DepsLibLoader wraps such a
 * loader so that the "ulien_video" library is always preceded by "shadowhook".
 */
package com.bytedance.ttgame.record.video.base;

import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class LibsLoader {
    private static final String TAG = "LibLoader";

    /**
     * Holds true only after a successful load. A failed load stores false, which the fast path
     * does not accept, so the next call for that name tries again.
     */
    private final static Map<String, Boolean> sIsLibraryLoaded =
            new ConcurrentHashMap<>();

    public static Interface sLibraryLoader = null;

    public interface Interface {
        boolean loadLibrary(String name);
    }

    public static class DepsLibLoader implements Interface {
        Interface libLoader;

        public DepsLibLoader(Interface libLoader) {
            Objects.requireNonNull(libLoader);
            this.libLoader = libLoader;
        }

        @Override
        public boolean loadLibrary(String name) {
            if ("ulien_video".equals(name)) {
                // && short-circuits: if "shadowhook" fails, "ulien_video" is not attempted and
                // false is returned.
                return libLoader.loadLibrary("shadowhook")
                        && libLoader.loadLibrary("ulien_video");
            }else {
                return libLoader.loadLibrary(name);
            }
        }
    }

    public static boolean load(String libName) {
        // Lock-free fast path for names already loaded. The second check inside the lock stops two
        // racing callers from both loading the same library.
        Boolean isLoaded = sIsLibraryLoaded.get(libName);
        if(isLoaded != null && isLoaded) {
            return true;
        }

        synchronized (LibsLoader.class) {
            isLoaded = sIsLibraryLoaded.get(libName);
            if(isLoaded != null && isLoaded) {
                return true;
            }

            boolean ok = true;
            try {
                if (sLibraryLoader != null) {
                    // A false result or a thrown exception marks the load as failed.
                    ok = sLibraryLoader.loadLibrary(libName);
                } else {
                    System.loadLibrary(libName);
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
                UlienLog.e(TAG, e.getMessage(), e);
                ok = false;
            }
            String errMsg = "load " + libName + " result: " + ok;
            // Logged at error level whether or not the load succeeded.
            UlienLog.e(TAG, errMsg);
            sIsLibraryLoaded.put(libName, ok);
            return ok;
        }
    }
}
