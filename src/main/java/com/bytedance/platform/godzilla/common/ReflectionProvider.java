package com.bytedance.platform.godzilla.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Looks up hidden members on Android P and above; a null answer makes the callers fall back to
 * plain reflection.
 */
public interface ReflectionProvider {
    Field getField(Class<?> cls, String name);

    Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes);
}
