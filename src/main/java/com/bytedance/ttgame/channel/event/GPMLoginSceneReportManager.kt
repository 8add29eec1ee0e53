/*
 * Reports login duration and login outcome counts to the GPM service found through ModuleManager.
 * Every event is tagged with the login way, the UI flag and a region value. loginCostStart and
 * loginCostEnd pass the same scene, the same module name and an empty third argument, so a caller
 * pairs them around one login to measure it. reportLoginSuccess and reportLoginFail record
 * outcomes under the statistics scene instead. Each public method catches Exception and only logs
 * a warning, so reporting errors are not thrown back into the login flow, and a missing GPM
 * service means nothing is sent.
 */
package com.bytedance.ttgame.channel.event

import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.gpm.api.IGPMService

object GPMLoginSceneReportManager {
    private const val TAG = "GPMLoginSceneReportManager"

    private const val LoginModuleName = "m_login"

    @JvmStatic
    fun loginCostStart(loginWay: String?) {
        try {
            // A null login way becomes an empty string, so the login_way key is always present
            // with a String value.
            val extra = mutableMapOf<String, Any?>(ParamsName.PARAM_LOGIN_WAY to loginWay.orEmpty())
            addCommonExtraData(extra)
            // The ?. skips the call without error when no GPM service is registered.
            ModuleManager.getService(IGPMService::class.java)?.monitorCostStart(LoginSceneName.SCENE_LOGIN_COST, LoginModuleName, "", extra)
        } catch (e: Exception) {
            LoginLogger.w(TAG, "loginCostStart -> error info: $e")
        }
    }

    @JvmStatic
    fun loginCostEnd(loginWay: String?) {
        try {
            val extra = mutableMapOf<String, Any?>(ParamsName.PARAM_LOGIN_WAY to loginWay.orEmpty())
            addCommonExtraData(extra)
            ModuleManager.getService(IGPMService::class.java)?.monitorCostEnd(LoginSceneName.SCENE_LOGIN_COST, LoginModuleName, "", extra)
        } catch (e: Exception) {
            LoginLogger.w(TAG, "loginCostEnd -> error info: $e")
        }
    }

    @JvmStatic
    fun reportLoginSuccess(loginWay: String?) {
        try {
            val extra = mutableMapOf<String, Any?>(ParamsName.PARAM_LOGIN_WAY to loginWay.orEmpty())
            addCommonExtraData(extra)
            ModuleManager.getService(IGPMService::class.java)?.monitorRateSuccess(LoginSceneName.SCENE_LOGIN_STATISTICS, LoginModuleName, extra)
        } catch (e: Exception) {
            LoginLogger.w(TAG, "reportLoginSuccess -> error info: $e")
        }
    }

    @JvmStatic
    fun reportLoginFail(loginWay: String?) {
        try {
            val extra = mutableMapOf<String, Any?>(ParamsName.PARAM_LOGIN_WAY to loginWay.orEmpty())
            addCommonExtraData(extra)
            ModuleManager.getService(IGPMService::class.java)?.monitorRateFailed(LoginSceneName.SCENE_LOGIN_STATISTICS, LoginModuleName, extra)
        } catch (e: Exception) {
            LoginLogger.w(TAG, "reportLoginFail -> error info: $e")
        }
    }

    /**
     * Fills the shared fields into the caller's map in place and ignores a null map. The config
     * service is asserted with !!, so if it is absent a NullPointerException is thrown here and
     * the caller's catch turns it into a warning.
     */
    private fun addCommonExtraData(extra: MutableMap<String, Any?>?) {
        if (extra == null) {
            return
        }
        val configService = ModuleManager.getService(IGameSdkConfigService::class.java)
        //ui Flag
        extra[ParamsName.PARAM_UI_FLAG] = configService!!.getUiFlag()

        // 产品线 1:国内环境，0:海外环境
        extra[ParamsName.PARAM_REGION] = if (isCnFlavor()) 1 else 0
    }

    /**
     * Constants sit in interface companion objects so callers can write
     * LoginSceneName.SCENE_LOGIN_COST. The cost scene is used by the start and end pair, and the
     * statistics scene by the success and fail reports.
     */
    interface LoginSceneName {
        companion object {
            const val SCENE_LOGIN_COST = "sn_login_cost"
            const val SCENE_LOGIN_STATISTICS = "sn_login_statistics"
        }
    }

    /**
     * Keys written into each extra map: login_way comes from the caller, while ui_flag and region
     * are added by addCommonExtraData.
     */
    interface ParamsName {
        companion object {
            const val PARAM_LOGIN_WAY = "login_way"
            const val PARAM_REGION = "region"
            const val PARAM_UI_FLAG = "ui_flag"
        }
    }
}
