package com.bytedance.ttgame.library.boot_manager;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Where a boot task runs: 0 main thread, 1 serial executor, 3 idle executor.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 3})
public @interface RunType {
}
