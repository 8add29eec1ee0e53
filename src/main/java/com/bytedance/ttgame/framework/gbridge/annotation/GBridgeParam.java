package com.bytedance.ttgame.framework.gbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the key of the message's param object that fills this parameter. A GBridgeContext
 * parameter takes the annotation without a name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface GBridgeParam {
    String value() default "";

    /**
     * An optional parameter may be absent; it then gets its type's default value.
     */
    boolean optional() default false;
}
