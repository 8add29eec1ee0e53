package com.bytedance.ttgame.library.boot_manager;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The moments of the SDK's start that boot tasks wait for; a task's triggerOn() is a mask of them.
 * 1 SDK init, 2 device id got, 4 main activity created (after 2), 8 attach base context, 16 device
 * id and install id got, 32 modules initialized.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(flag = true, value = {1, 2, 4, 8, 16, 32})
public @interface TriggerType {
}
