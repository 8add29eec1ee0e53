package com.bytedance.ttgame.module.crash

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.crash.api.ICrashService

/**
 * The crash module's start task: starts crash capture once the SDK starts its modules.
 */
@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        val service = ModuleManager.getService(ICrashService::class.java) as? CrashService ?: return
        moduleContext?.appContext?.let { service.init(it) }
    }
}
