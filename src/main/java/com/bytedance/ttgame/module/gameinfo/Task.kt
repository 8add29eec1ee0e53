package com.bytedance.ttgame.module.gameinfo

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext

/**
 * Start task of the game-info module, run by SubModuleInitializer under the name "gameinfo". The
 * module has nothing to prepare at start: its service works on demand.
 */
@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
    }
}
