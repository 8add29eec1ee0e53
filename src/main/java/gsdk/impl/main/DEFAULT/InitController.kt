package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.init.InitTimerUtils
import com.bytedance.ttgame.core.init.SdkEngineCallback
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager

/**
 * Starts the init watch (InitTimerUtils) of each init attempt and keeps the network type each
 * attempt started on, which a failed init reports.
 */
class InitController {
    companion object {
        private val netTypeHistory = ArrayList<Int>()

        fun startInit(sdkConfig: SdkConfig, callback: ICallback<SdkEngineCallback>?, retry: Boolean) {
            ModuleManager.getAppContext()?.let {
                synchronized(netTypeHistory) { netTypeHistory.add(NetStateManager.getNetworkType(it)) }
            }
            InitTimerUtils.startTimer(sdkConfig, callback, retry)
        }

        /** The network types of the attempts so far, oldest first, e.g. "[4, 0]". */
        @JvmStatic
        fun getNetTypeHistory(): String = synchronized(netTypeHistory) { netTypeHistory.toString() }
    }
}
