/*
 * Boot task that fetches the registered secure service and forwards the boot manager's init and
 * release calls to it.
 */
package com.bytedance.ttgame.module.gameprotect

import androidx.annotation.Keep

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.gameprotect.api.ISecureService
import com.bytedance.ttgame.module.gameprotect.impl.SecureService

@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        // The cast throws ClassCastException if the registered service is not SecureService.
        val service = ModuleManager.getService(ISecureService::class.java) as SecureService
        service.onInit(moduleContext?.appContext, moduleContext?.sdkConfig)
    }

    override fun release() {
        // The base release runs before the service's own onRelease.
        super.release()
        val service = ModuleManager.getService(ISecureService::class.java) as SecureService
        service.onRelease()
    }
}
