/*
 * Holds process-wide startup flags and decides, once per process, whether a non-main process runs
 * in trim mode. shouldTrimSubProcess reads the middleware config from the cache service and the
 * suffix of the process name; on a match it tells BootManager the limited sub-process name.
 * initApplication stores the application context, sets up networking in processes whose name ends
 * in push, and triggers the boot manager. markMainInitialized must be called before the
 * sub-process check can return true.
 */
package gsdk.impl.main.DEFAULT

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData
import com.bytedance.ttgame.core.init.CoreModuleIniter
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils

/**
 * 启动流程辅助工具.
 */
object SdkStartupHelper {

    /**
     * Cached answer of shouldTrimSubProcess, set true only when the process name matched.
     */
    @Volatile
    private var trimModeActive = false

    @Volatile
    private var subProcessChecked = false

    /**
     * Set by markMainInitialized; until then the sub-process check returns early and is armed to
     * run again.
     */
    @Volatile
    private var mainInitialized = false

    /**
     * 检测当前子进程是否以精简模式运行。
     *
     * @param context 应用上下文
     * @return true 表示当前子进程以精简模式运行
     */
    fun shouldTrimSubProcess(context: Context): Boolean {
        try {
            if (subProcessChecked) {
                return trimModeActive
            }
            // Marked before any check, so the result is computed once per process. Later calls
            // return trimModeActive, which stays false if the first call threw. A call made
            // before markMainInitialized clears the mark so that a later call checks again.
            subProcessChecked = true

            if (ProcessUtils.isInMainProcess(context)) {
                return false
            }
            // 尚未标记初始化完成，跳过子进程检测
            if (!mainInitialized) {
                subProcessChecked = false
                return false
            }

            val cacheService = ModuleManager.getService(ICacheService::class.java)
            val configJsonObject = cacheService?.optJsonObject("gsdk_middleware")
            // A missing service, config object or key counts as true, which turns the trim check
            // off.
            val closeSubProcessFlow = configJsonObject?.optBoolean("close_sub_process_flow", true) ?: true
            if (closeSubProcessFlow) {
                Log.v("gsdk_init", "close sub process flow")
                return false
            }

            val curProcessName = ProcessUtils.getProcessName(context)
            if (curProcessName.isNotEmpty()) {
                // For "com.app:push" this yields "push"; a name without a colon is returned whole,
                // so it cannot match the set.
                val index = curProcessName.substringAfter(":")
                if (index.isNotEmpty()) {
                    val subProcessSet = setOf("push", "pushservice", "sr")
                    if (subProcessSet.contains(index)) {
                        Log.v("gsdk_init", "sub process $index would be run under trim mode")
                        BootManager.getInstance().setLimitSubProcessName(index)
                        trimModeActive = true
                        return true
                    }
                }
            }
        } catch (it: Throwable) {
            // Any failure is logged, and the method returns false.
            Log.e("gsdk_init", "checkSubProcess failed, $it")
        }
        return false
    }

    /**
     * 执行 Application 级别的 GSDK 初始化。
     *
     * @param application Application 上下文
     */
    fun initApplication(application: Context) {
        val context = application.applicationContext
        BaseSdkCoreData.appContext = context
        val curProcessName = ProcessUtils.getProcessName(context)
        // Matches names such as "com.app:push" but not "com.app:pushservice".
        if (curProcessName.endsWith("push")) {
            CoreModuleIniter.initNet(context)
        }
        BootManager.getInstance().onTrigger(1)
    }

    /**
     * 标记初始化完成，允许后续的子进程检测继续执行。
     */
    fun markMainInitialized() {
        mainInitialized = true
    }
}
