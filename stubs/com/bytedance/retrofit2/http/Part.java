// Stand-in for the ByteDance retrofit2 HTTP client library: the argument is one part of a multipart body.
package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Part {
    /** Form name of the part; empty when the argument is a ready-made multipart part. */
    String value() default "";
}
