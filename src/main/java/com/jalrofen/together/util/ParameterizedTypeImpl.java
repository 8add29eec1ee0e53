/*
 * Builds a ParameterizedType at runtime from a raw class and argument types. A null argument array
 * becomes an empty one, and the owner type is always null, so the result describes a generic type
 * with no enclosing type.
 */
package com.jalrofen.together.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class rawType;
    private final Type[] typeArguments;

    public ParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
        this.rawType = rawType;
        // The array is stored and returned as is, so a caller who changes it changes this type.
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
