/*
 * Sends login monitoring events, namely success or failure rates and the start and end of login
 * timing, to the GPM service. Each public function builds a map keyed by login_way and adds the
 * shared ui_flag and region values through putCommonParams. It then forwards the map under the
 * m_login scene. If the GPM service is absent, nothing is sent, and any exception, including a
 * missing config service, is caught and logged as a warning, so a report never breaks the login
 * flow.
 */
package gsdk.impl.account.toutiao

import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.gpm.api.IGPMService

object LoginSceneReporter {

    private const val TAG = "TTGPMLoginSceneReportManager"
    private const val MONITOR_SCENE = "m_login"

    /**
     * These interfaces only hold constants: the event names and the keys of the parameter map.
     */
    interface ReportConstants {

        companion object {

            // 登陆结对事件
            const val LOGIN_STATISTICS_EVENT = "sn_login_statistics"

            // 登陆耗时事件
            const val LOGIN_COST_EVENT = "sn_login_cost"
        }
    }

    interface ParamKeys {

        companion object {
            // UI flag key
            const val UI_FLAG_KEY = "ui_flag"

            // Region key
            const val REGION_KEY = "region"

            const val LOGIN_WAY_KEY = "login_way"
        }
    }

    @JvmStatic
    fun reportLoginSuccess(loginWay: String?) {
        try {
            // A null login way is sent as an empty string, so the key is always present in the
            // map.
            val paramsMap = mutableMapOf<String, Any>().apply {
                // 登录方式key
                put(ParamKeys.LOGIN_WAY_KEY, loginWay ?: "")
            }
            putCommonParams(paramsMap)
            // Success and failure go to the same statistics event and scene, so the service can
            // compute a rate from the two.
            ModuleManager.getService(IGPMService::class.java)?.monitorRateSuccess(
                ReportConstants.LOGIN_STATISTICS_EVENT,
                MONITOR_SCENE,
                paramsMap
            )
        } catch (e: Exception) {
            LoginLogger.w(TAG, "reportLoginSuccess -> error info: $e")
        }
    }

    @JvmStatic
    fun reportLoginFail(loginWay: String?) {
        try {
            val paramsMap = mutableMapOf<String, Any>().apply {
                // 登录方式key
                put(ParamKeys.LOGIN_WAY_KEY, loginWay ?: "")
            }
            putCommonParams(paramsMap)
            ModuleManager.getService(IGPMService::class.java)?.monitorRateFailed(
                ReportConstants.LOGIN_STATISTICS_EVENT,
                MONITOR_SCENE,
                paramsMap
            )
        } catch (e: Exception) {
            LoginLogger.w(TAG, "reportLoginFail -> error info: $e")
        }
    }

    /**
     * loginCostStart and loginCostEnd use the same event, scene and empty third argument, so a
     * start call needs a matching end call with the same login way for the timing to pair up.
     */
    @JvmStatic
    fun loginCostStart(loginWay: String?) {
        try {
            val paramsMap = mutableMapOf<String, Any>().apply {
                // 登录方式key
                put(ParamKeys.LOGIN_WAY_KEY, loginWay ?: "")
            }
            putCommonParams(paramsMap)
            ModuleManager.getService(IGPMService::class.java)?.monitorCostStart(
                ReportConstants.LOGIN_COST_EVENT,
                MONITOR_SCENE,
                "",
                paramsMap
            )
        } catch (e: Exception) {
            LoginLogger.w(TAG, "loginCostStart -> error info: $e")
        }
    }

    @JvmStatic
    fun loginCostEnd(loginWay: String?) {
        try {
            val paramsMap = mutableMapOf<String, Any>().apply {
                // 登录方式key
                put(ParamKeys.LOGIN_WAY_KEY, loginWay ?: "")
            }
            putCommonParams(paramsMap)
            ModuleManager.getService(IGPMService::class.java)?.monitorCostEnd(
                ReportConstants.LOGIN_COST_EVENT,
                MONITOR_SCENE,
                "",
                paramsMap
            )
        } catch (e: Exception) {
            LoginLogger.w(TAG, "loginCostEnd -> error info: $e")
        }
    }

    /**
     * Adds ui_flag from the game config and a region of 1 for CN builds or 0 otherwise. For
     * example, a CN build with uiFlag 2 ends with ui_flag=2 and region=1. The !! throws if the
     * config service is missing, and each caller's try block catches that.
     */
    private fun putCommonParams(map: MutableMap<String, Any>?) {
        map ?: return
        map[ParamKeys.UI_FLAG_KEY] =
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.uiFlag
        map[ParamKeys.REGION_KEY] = if (isCnFlavor()) 1 else 0
    }
}
