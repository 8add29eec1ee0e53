package com.bytedance.ttgame.library.boot_manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method with the boot tasks that must have run before it (BootManager.waitTasks).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface BootTaskType {
    Class<? extends BootTask>[] value();
}
