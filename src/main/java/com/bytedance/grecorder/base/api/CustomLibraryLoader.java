/*
 * Lets the host supply its own native library loading; it returns whether the named library
 * loaded.
 */
package com.bytedance.grecorder.base.api;

public interface CustomLibraryLoader {
    public boolean loadLibrary(String name);
}
