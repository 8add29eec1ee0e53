/*
 * Boot task that, on init, looks up the registered attribution service and starts it with the app
 * context and SDK config from the module context.
 */
package com.bytedance.ttgame.module.appsflyer;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService;

@Keep
public class Task extends BootTask {
    public Task(@NonNull SubModuleContext moduleContext) {
        super(moduleContext);
    }

    @Override
    public void init() {
        // Cast to the concrete class to reach init; any other registered implementation would
        // throw ClassCastException here.
        AppsFlyerService appsFlyerService = (AppsFlyerService) ModuleManager.INSTANCE.getService(IAppsFlyerService.class);
        appsFlyerService.init(moduleContext.appContext, moduleContext.sdkConfig);
    }
}
