/*
 * Finds fields by name through a class and its superclasses, caching each hit, and reads or writes
 * them with access checks turned off. getField keys its cache on the requested class plus the
 * name, so later lookups skip the walk, and the read and write helpers take a Field from getField
 * or from the caller. Any failure while reading or writing, including the null-field check, is
 * thrown on unchanged and unwrapped through rethrow.
 */
package com.bytedance.platform.godzilla.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class FieldUtils {
    /**
     * Shared by all threads and guarded by synchronizing on the map itself; misses are never
     * stored, so a missing field is searched for again on each call.
     */
    private static final Map<String, Field> fieldCache = new HashMap<>();

    private static String fieldKey(Class<?> cls, String fieldName) {
        return cls.toString() + "#" + fieldName;
    }
    /**
     * Gets an accessible {@link Field} by name. Superclasses will be considered. Found fields
     * are cached.
     *
     * @param cls the {@link Class} to reflect, must not be null
     * @param fieldName the field name to obtain
     * @return the Field object, or {@code null} if none is found
     * @throws IllegalArgumentException if the class is {@code null} or the field name is blank or empty
     */
    public static Field getField(Class<?> cls, String fieldName) {
        cls = Preconditions.checkNotNull(cls, "The class must not be null");
        Preconditions.checkTrue(!TextUtils.isEmpty(fieldName), "The field name must not be blank");
        // The key uses the class passed in, not the superclass where the field turns up, so a
        // field declared in a parent and asked for on a child is cached under the child's key.
        String key = fieldKey(cls, fieldName);
        Field field = null;
        synchronized (fieldCache) {
            field = fieldCache.get(key);
        }
        if (field != null) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return field;
        }
        while (cls != null) {
            try {
                Field declaredField;
                // On Android P and later a registered provider is asked first; if it returns null,
                // the plain declared-field lookup is used instead.
                if (VersionUtils.isAndroidPHigher() && ReflectionProviderHolder.getInstance() != null) {
                    declaredField = ReflectionProviderHolder.getInstance().getField(cls, fieldName);
                    if (declaredField == null) {
                        declaredField = cls.getDeclaredField(fieldName);
                    }
                } else {
                    declaredField = cls.getDeclaredField(fieldName);
                }
                if (declaredField != null) {
                    if (!declaredField.isAccessible()) {
                        declaredField.setAccessible(true);
                    }
                    synchronized (fieldCache) {
                        fieldCache.put(key, declaredField);
                    }
                }
                return declaredField;
            } catch (NoSuchFieldException ex) {
                // Not declared at this level, so move up one; after Object the superclass is null,
                // the loop ends and null is returned.
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    public static Object readField(Field field, Object target) {
        try {
            Preconditions.checkArgument(field != null, "The field must not be null");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return field.get(target);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static Object readStaticField(Field field) {
        field = Preconditions.checkNotNull(field, "The field must not be null");
        return readField(field, null);
    }

    public static void writeField(Field field, Object target,
            Object value) {
        try {
            field = Preconditions.checkNotNull(field, "The field must not be null");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            field.set(target, value);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void writeStaticField(Field field, Object value) {
        field = Preconditions.checkNotNull(field, "The field must not be null");
        writeField(field, null, value);
    }

    /**
     * Throws the given throwable as it is, checked or not, because the cast to T is unchecked; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(
            Throwable throwable) throws T{
        throw (T)throwable;
    }
}
