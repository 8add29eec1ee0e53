package com.bytedance.platform.godzilla.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection for Android P and above: the lookups are made through Class's own methods, called
 * reflectively, so the caller seen by the runtime is the system class. Fields are searched up the
 * class chain.
 */
final class CnStorageHelper {
    private CnStorageHelper() {
    }

    static Field getField(Class<?> cls, String name) throws Exception {
        Method getDeclaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = (Field) getDeclaredField.invoke(c, name);
                field.setAccessible(true);
                return field;
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (!(e.getCause() instanceof NoSuchFieldException)) {
                    throw e;
                }
            }
        }
        return null;
    }

    static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws Exception {
        Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
        Method method = (Method) getDeclaredMethod.invoke(cls, name, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
