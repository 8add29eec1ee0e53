package com.bytedance.ttgame.module.abtest

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.abtest.api.IABTestService

/**
 * Start task of the experiments module: makes its service ready for the first lookups.
 */
@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        ModuleManager.getService(IABTestService::class.java)
    }
}
