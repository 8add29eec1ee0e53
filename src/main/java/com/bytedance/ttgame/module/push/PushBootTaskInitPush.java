/*
 * Boot task that initializes push: init looks up IPushService through ModuleManager, casts it to
 * PushService, logs the current process name, then calls initPush with the app context. If no
 * service is registered, it only logs. It names the sub-processes push and pushservice through
 * subProcessOns, and its runOn and triggerOn values differ from those of PushBootTaskStart.
 */
package com.bytedance.ttgame.module.push;

import androidx.annotation.Keep;

import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class PushBootTaskInitPush extends BootTask {
    public PushBootTaskInitPush(@NotNull SubModuleContext context) {
        super(context);
    }

    @Override
    protected List<String> dependOns() {
        // Returns a one-element list holding the fully qualified name of Task.
        return Collections.singletonList(Task.class.getName());
    }

    @Override
    public void init() {
        // The cast requires the registered implementation to be PushService; any other type throws
        // ClassCastException here.
        PushService service = (PushService) ModuleManager.INSTANCE.getService(IPushService.class);
        if (service != null) {
            PushService.Companion.getLogger().v("gsdk_push_service", ProcessUtils.getProcessName(moduleContext.appContext)
                +" initPush ");
            service.initPush(moduleContext.appContext);
        } else {
            PushService.Companion.getLogger().v("gsdk_push_service", "can not find push service");
        }
    }

    @Override
    public int runOn() {
        return 0;
    }

    @Override
    protected int triggerOn() {
        return 1;
    }

    @Nullable
    @Override
    protected List<String> subProcessOns() {
        return Arrays.asList("push", "pushservice");
    }
}
