package com.bytedance.ttgame.module.godzilla

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService

@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        val service = ModuleManager.getService(IGodzillaService::class.java) as GodzillaService
        service.init(moduleContext!!.appContext)
    }
}
