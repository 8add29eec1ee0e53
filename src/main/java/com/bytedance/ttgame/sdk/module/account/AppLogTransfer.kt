package com.bytedance.ttgame.sdk.module.account

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.toutiao.account.api.IAppLogTransfer
import org.json.JSONObject

/**
 * Sends the switch-account events through the SDK's event log.
 */
class AppLogTransfer : IAppLogTransfer {

    override fun sendSwitchLoginBegin() {
        ModuleManager.getService(IMainInternalService::class.java)
            ?.sendLog("gsdk_switch_login_begin", JSONObject())
    }

    override fun sendSwitchLoginCheckResult(passed: Boolean) {
        ModuleManager.getService(IMainInternalService::class.java)
            ?.sendLog("gsdk_switch_login_check", JSONObject().put("result", if (passed) 1 else 0))
    }
}
