/*
 * Boot task that starts push: init fetches IPushService through ModuleManager, casts it to
 * PushService, logs the process name and calls startPush with the app context, or only logs when
 * no service is found. It declares Task as its single dependency, as PushBootTaskInitPush does. It
 * overrides no sub-process list and returns runOn 1 and triggerOn 20, where that task returns 0
 * and 1.
 */
package com.bytedance.ttgame.module.push;

import androidx.annotation.Keep;

import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class PushBootTaskStart extends BootTask {
    public PushBootTaskStart(@NotNull SubModuleContext context) {
        super(context);
    }

    @Override
    protected List<String> dependOns() {
        return Collections.singletonList(Task.class.getName());
    }

    @Override
    public void init() {
        // As in PushBootTaskInitPush, a registered implementation other than PushService makes
        // this cast throw ClassCastException.
        PushService service = (PushService) ModuleManager.INSTANCE.getService(IPushService.class);
        if (service != null) {
            PushService.Companion.getLogger().v("gsdk_push_service", ProcessUtils.getProcessName(moduleContext.appContext)
                +" startPush ");
            service.startPush(moduleContext.appContext);
        } else {
            PushService.Companion.getLogger().v("gsdk_push_service", "can not find push service");
        }
    }

    @Override
    public int runOn() {
        return 1;
    }

    @Override
    protected int triggerOn() {
        return 20;
    }
}
