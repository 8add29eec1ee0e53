package com.bytedance.news.common.service.manager;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service interface: one registered with registerService, else the
 * first one declared in META-INF/services/&lt;interface name&gt;, created once. Null when there is none.
 */
public final class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> void registerService(Class<T> clazz, T service) {
        SERVICES.put(clazz, service);
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            synchronized (SERVICES) {
                service = SERVICES.get(clazz);
                if (service == null) {
                    Iterator<T> found = ServiceLoader.load(clazz, clazz.getClassLoader()).iterator();
                    if (found.hasNext()) {
                        service = found.next();
                        SERVICES.put(clazz, service);
                    }
                }
            }
        }
        return clazz.cast(service);
    }
}
