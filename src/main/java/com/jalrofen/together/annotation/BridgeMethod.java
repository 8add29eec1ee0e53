package com.jalrofen.together.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc: 注解Bridge方法的注解类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface BridgeMethod {
    /**
     * 方法名称
     */
    String callName() default "";

    /**
     * 是否线程调用
     * 如果为true表示在后台线程中调用，
     * 如果为false表示在当前线程中调用
     */
    boolean threading() default false;

    /**
     * 是否是同步调用
     * 为true表示只支持同步调用，
     * 为false表示只支持异步调用。
     */
    boolean sync() default false;

    /**
     * 是否是混合调用
     */
    boolean mixCall() default false;
}
