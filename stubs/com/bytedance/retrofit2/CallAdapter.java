// Stand-in for the ByteDance retrofit2 HTTP client library: turns a Call into the type a service method returns.
package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public interface CallAdapter<T> {
    /** The type the response body is converted to. */
    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {
        /** An adapter for that return type, or null when this factory does not handle it. */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            Type[] types = type.getActualTypeArguments();
            if (index < 0 || index >= types.length) {
                throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
            }
            Type paramType = types[index];
            if (paramType instanceof WildcardType) {
                return ((WildcardType) paramType).getUpperBounds()[0];
            }
            return paramType;
        }

        protected static Class<?> getRawType(Type type) {
            if (type instanceof Class<?>) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            }
            if (type instanceof GenericArrayType) {
                Type component = ((GenericArrayType) type).getGenericComponentType();
                return java.lang.reflect.Array.newInstance(getRawType(component), 0).getClass();
            }
            if (type instanceof TypeVariable) {
                return Object.class;
            }
            if (type instanceof WildcardType) {
                return getRawType(((WildcardType) type).getUpperBounds()[0]);
            }
            throw new IllegalArgumentException("Unexpected type: " + type);
        }
    }
}
