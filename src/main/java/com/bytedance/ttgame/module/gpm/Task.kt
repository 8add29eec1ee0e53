/*
 * Boot task that passes the SDK config and app context to GPMService on init, and declares a
 * dependency on the crash module's task.
 */
package com.bytedance.ttgame.module.gpm

import androidx.annotation.Keep

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.gpm.api.IGPMService

import java.util.Collections

@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        // Here the config comes first and the context second.
        val service = ModuleManager.getService(IGPMService::class.java) as GPMService
        service.init(moduleContext?.sdkConfig, moduleContext?.appContext)
    }

    override fun dependOns(): List<String>? {
        // The dependency is named by the task's fully qualified class name.
        return Collections.singletonList("com.bytedance.ttgame.module.crash.Task")
    }

    override fun triggerOn(): Int {
        return 32
    }
}
