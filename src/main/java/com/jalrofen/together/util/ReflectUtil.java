/*
 * Finds a field by name, starting at the object's runtime class and walking up through its
 * superclasses, so the nearest declaration wins. The field is made accessible before it is
 * returned. If no class declares it, NoSuchFieldException is thrown naming the runtime class.
 */
package com.jalrofen.together.util;

import java.lang.reflect.Field;

public class ReflectUtil {
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                Field f = clazz.getDeclaredField(name);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                return f;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }
}
