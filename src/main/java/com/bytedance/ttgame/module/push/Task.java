package com.bytedance.ttgame.module.push;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.push.api.IPushService;

import java.util.Arrays;
import java.util.List;

/**
 * The push module's first start task: builds the push config from the SDK config. It brings the
 * init-push and start-push tasks, which run after it.
 */
@Keep
public class Task extends BootTask {
    public Task(@NonNull SubModuleContext moduleContext) {
        super(moduleContext);
    }

    @Override
    public void init() {
        PushService service = (PushService) ModuleManager.INSTANCE.getService(IPushService.class);
        if (service != null) {
            service.initOnApplication(moduleContext.appContext, moduleContext.sdkConfig);
        }
    }

    @Override
    public List<BootTask> subTasks() {
        return Arrays.asList(new PushBootTaskInitPush(moduleContext), new PushBootTaskStart(moduleContext));
    }
}
