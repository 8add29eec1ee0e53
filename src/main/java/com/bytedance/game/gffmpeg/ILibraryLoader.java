package com.bytedance.game.gffmpeg;

/**
 * Loads a native library by its short name ("gffmpeg" for libgffmpeg.so); true on success.
 */
public interface ILibraryLoader {
    boolean loadLibrary(String libName);
}
