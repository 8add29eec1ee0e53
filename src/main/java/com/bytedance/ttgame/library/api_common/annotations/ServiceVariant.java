package com.bytedance.ttgame.library.api_common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the variant of a service implementation. ModuleManager picks among several
 * implementations of one interface by this name; an implementation without it is "default".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceVariant {
    String variant() default "default";
}
