/*
 * Looks up a field or method by reflection, choosing the route by Android version. On Android P
 * and above it delegates to CnStorageHelper and turns any throwable into null. Below P it uses the
 * FieldUtils and MethodUtils helpers.
 */
package com.bytedance.platform.godzilla.common;

import com.bytedance.platform.godzilla.utils.FieldUtils;
import com.bytedance.platform.godzilla.utils.MethodUtils;
import com.bytedance.platform.godzilla.utils.VersionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射相关，Android P及以上版本走另一种查找方式，失败时返回null
 */
public final class CompatReflection {

    /**
     * On P and above, a failing lookup falls through to the final null; below P the helper's
     * result is returned as is.
     */
    public static Field getField(Class<?> cls, String name) {
        if (VersionUtils.isAndroidPHigher()) {
            try {
                return CnStorageHelper.getField(cls, name);
            } catch (Throwable th) {

            }
        } else {
            return FieldUtils.getField(cls, name);
        }
        return null;
    }

    public static Method getMethod(Class<?> cls, String methodName, Class... parameterTypes) {
        if (VersionUtils.isAndroidPHigher()) {
            try {
                return CnStorageHelper.getMethod(cls, methodName, parameterTypes);
            } catch (Throwable ignore) {

            }
        } else {
            // The parameter types are passed through unchanged to the version-specific lookup on
            // both branches.
            return MethodUtils.getAccessibleMethod(cls, methodName, parameterTypes);
        }
        return null;
    }
}
