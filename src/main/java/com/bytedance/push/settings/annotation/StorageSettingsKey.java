/*
 * Runtime-retained annotation on a type giving its settings storage key and whether multi-process
 * storage is supported, false by default.
 */
package com.bytedance.push.settings.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface StorageSettingsKey {

    String storageKey();

    boolean supportMultiProcess() default false;
}
