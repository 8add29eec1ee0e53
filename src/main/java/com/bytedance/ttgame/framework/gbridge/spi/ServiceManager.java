package com.bytedance.ttgame.framework.gbridge.spi;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

/**
 * How bridge modules reach the SDK's services: through ModuleManager's registry.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager get() {
        return INSTANCE;
    }

    public <T extends IModuleApi> T getService(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }
}
