package gsdk.impl.webview.DEFAULT

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService

/**
 * A web activity's base context in the SDK's current language.
 */
object ContextUtils {
    @JvmStatic
    fun wrap(base: Context?): Context {
        val context = base!!
        return ModuleManager.getService(ICoreInternalService::class.java)?.changeContextLocale(context) ?: context
    }
}
