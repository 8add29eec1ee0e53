/*
 * Creates and runs the boot task for a named submodule by reflection. The name picks a BootTask
 * class, its constructor that takes a SubModuleContext is invoked, and then doInit runs.
 */
package gsdk.impl.main.DEFAULT

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.module.abtest.Task

object SubModuleInitializer {
    private var taskClasses: Map<String, Class<out BootTask>> = mapOf(
        "abtest" to Task::class.java,
        "gameinfo" to com.bytedance.ttgame.module.gameinfo.Task::class.java,
        "godzilla" to com.bytedance.ttgame.module.godzilla.Task::class.java
    )

    fun initSubModule(name: String, appContext: Context, sdkConfig: SdkConfig) {
        // An unknown name makes !! throw. Each call builds a fresh task, so repeating a name
        // initialises that submodule again.
        val cls = taskClasses[name]!!
        val constructor = cls.getConstructor(SubModuleContext::class.java)
        val task = constructor.newInstance(
            // An Application still attaching has no application context yet; it is its own.
            SubModuleContext(appContext.applicationContext ?: appContext, sdkConfig)
        )
        task.doInit()
    }
}
