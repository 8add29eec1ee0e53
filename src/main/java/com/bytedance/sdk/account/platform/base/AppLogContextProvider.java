package com.bytedance.sdk.account.platform.base;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the third-party authorizers: provider modules register their authorizer under its
 * service interface when initialised, and the login code looks it up from there.
 */
public final class AppLogContextProvider {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private AppLogContextProvider() {
    }

    public static void init(Context context, UserInfoConverter[] modules) {
        if (modules == null) {
            return;
        }
        Context appContext = context == null ? null : context.getApplicationContext();
        AppContextHolder.setContext(appContext);
        for (UserInfoConverter module : modules) {
            if (module != null) {
                module.init(appContext);
            }
        }
    }

    public static <T> void registerService(Class<T> clazz, T service) {
        if (clazz != null && service != null) {
            SERVICES.put(clazz, service);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }
}
