// Stand-in for the UG service bus: a process-wide registry of bus modules keyed by interface.
package com.ss.android.ug.bus;

import java.util.concurrent.ConcurrentHashMap;

public final class ServiceBus {
    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceBus() {
    }

    public static <T> void registerService(Class<T> clazz, T service) {
        SERVICES.put(clazz, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) SERVICES.get(clazz);
    }
}
