package com.bytedance.crash;

import java.io.File;

/**
 * Supplies files (logs) to be named in a crash report of the types it was registered for.
 */
public abstract class CrashInfoCallback {
    public abstract File[] crashFileList(CrashType type);
}
