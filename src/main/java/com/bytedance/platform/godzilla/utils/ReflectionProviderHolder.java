/*
 * Holds one process-wide ReflectionProvider set by init and null until then; on Android P and
 * later the field and method helpers ask it first when set.
 */
package com.bytedance.platform.godzilla.utils;

import com.bytedance.platform.godzilla.common.ReflectionProvider;

public final class ReflectionProviderHolder {
    private static ReflectionProvider instance;

    public static ReflectionProvider getInstance() {
        return instance;
    }

    public static void init(ReflectionProvider reflectionProvider) {
        instance = reflectionProvider;
    }
}
