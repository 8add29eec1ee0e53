package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method a page may call by {@link #value()}. privilege is "public", "protected" or
 * "private"; sync "SYNC" sends the returned result, "ASYNC" leaves the answer to the context.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    String value();

    String privilege() default "public";

    String sync() default "ASYNC";
}
