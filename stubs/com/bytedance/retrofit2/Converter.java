// Stand-in for the ByteDance retrofit2 HTTP client library: converts bodies to and from objects.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        /** A converter from a response body to that type, or null when this factory does not handle it. */
        public Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }

        /** A converter from that type to a request body, or null when this factory does not handle it. */
        public Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }
    }
}
