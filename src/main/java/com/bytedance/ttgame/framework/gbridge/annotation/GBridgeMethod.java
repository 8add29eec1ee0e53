package com.bytedance.ttgame.framework.gbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Exposes a bridge module method to the engine under callName (the method's own name when empty).
 * A sync method answers handleMsgFromEngineSync with its return value; any other answers through
 * its GBridgeContext parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GBridgeMethod {
    String callName() default "";

    boolean sync() default false;

    /**
     * Runs the method on a worker thread instead of the thread that delivered the message.
     */
    boolean threading() default false;
}
