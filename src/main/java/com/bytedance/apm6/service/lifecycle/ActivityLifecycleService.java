package com.bytedance.apm6.service.lifecycle;

public interface ActivityLifecycleService {
    String getTopActivityClassName();

    boolean isForeground();

    void register(ActivityLifecycleListener listener);

    void unregister(ActivityLifecycleListener listener);
}
