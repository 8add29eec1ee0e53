package gsdk.impl.main.DEFAULT

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager

/**
 * Versions of the SDK's components as the component metadata states them: the version of the
 * component's implementation module, or of its API module when it ships no implementation.
 */
class ComponentInfoManager(private val context: Context?) {

    fun getComponentVersion(componentName: String): String {
        context?.let { ModuleManager.setAppContext(it) }
        val component = ModuleManager.getComponent(componentName) ?: return ""
        return component.impls.values.firstOrNull()?.version
            ?: component.apis.values.firstOrNull()?.version
            ?: ""
    }
}
