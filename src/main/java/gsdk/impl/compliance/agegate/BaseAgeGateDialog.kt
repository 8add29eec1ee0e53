/*
 * Base for the age-gate dialogs that, on construction, has the main internal service change the
 * locale of the given context. The `!!` throws if that service is absent.
 */
package gsdk.impl.compliance.agegate

import android.app.Dialog
import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService

open class BaseAgeGateDialog(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId) {

    init {
        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)
        mainInternalService!!.changeContextLocale(context)
    }


}
