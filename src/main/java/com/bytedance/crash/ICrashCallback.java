package com.bytedance.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told of a crash of the types it was registered for, before the process goes.
 */
public interface ICrashCallback {
    void onCrash(@NonNull CrashType crashType, @Nullable String crashMessage, @Nullable Thread crashThread);
}
