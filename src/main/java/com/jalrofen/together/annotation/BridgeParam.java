package com.jalrofen.together.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc: 标识Bridge方法的参数注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface BridgeParam {
    /**
     * 参数名称
     */
    String value() default "";

    /**
     * 是否是可选的
     * 为true时前端可以不传，缺省时使用类型的默认值
     */
    boolean optional() default false;
}
