package com.bytedance.ttgame.module.screenrecord

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService

/**
 * The screen record module's start at SDK init: the record service initialises and listens for
 * its remote settings.
 */
@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        ModuleManager.getService(IScreenRecordService::class.java)?.init(moduleContext!!.appContext)
    }
}
