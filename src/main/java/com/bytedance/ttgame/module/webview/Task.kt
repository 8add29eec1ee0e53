/*
 * A boot task that runs only in the main process or in a process whose name contains
 * "gsdk_webview". There it sets up the web view service's bridge, and in debug builds also
 * initializes Gecko. Any other process returns at once.
 */
package com.bytedance.ttgame.module.webview

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import gsdk.impl.webview.DEFAULT.GeckoInitializer

@Keep
internal class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        val inMainProcess = ProcessUtils.isInMainProcess(ModuleManager.getAppContext())
        if(!inMainProcess && !ProcessUtils.getProcessName(ModuleManager.getAppContext()).contains("gsdk_webview"))
            return
        val service: WebViewService =
            ModuleManager.getService(IWebViewService::class.java) as WebViewService
        service.initBridge()
        val coreService = ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService?
        if (coreService?.isDebug == true) {
            ModuleManager.getAppContext()?.let {
                GeckoInitializer.initGecko()
            }
        }
    }
}
