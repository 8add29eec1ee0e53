package com.bytedance.game.gffmpeg;

import android.util.Log;

/**
 * Loads the FFmpeg native library behind FFmpegCmd, through the host's loader when one is set.
 * A failed load is logged and remembered; FFmpegCmd's native calls then fail as unlinked.
 */
public class GameFFmpegManager {
    private static final String TAG = "GameFFmpegManager";
    public static final String LIB_NAME = "gffmpeg";

    private static ILibraryLoader sLibraryLoader;
    private static volatile boolean sLoaded = false;

    public static void setLibraryLoader(ILibraryLoader loader) {
        sLibraryLoader = loader;
    }

    public static synchronized boolean loadLibrary() {
        if (sLoaded) {
            return true;
        }
        try {
            if (sLibraryLoader != null) {
                sLoaded = sLibraryLoader.loadLibrary(LIB_NAME);
            } else {
                System.loadLibrary(LIB_NAME);
                sLoaded = true;
            }
        } catch (Throwable t) {
            Log.e(TAG, "loadLibrary " + LIB_NAME + " failed: " + t);
            sLoaded = false;
        }
        return sLoaded;
    }

    public static boolean isLibraryLoaded() {
        return sLoaded;
    }
}
