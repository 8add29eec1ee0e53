// Stand-in for the ByteDance retrofit2 HTTP client library: a method of a service interface with any HTTP verb.
package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HTTP {
    String method();

    String path() default "";

    boolean hasBody() default false;
}
