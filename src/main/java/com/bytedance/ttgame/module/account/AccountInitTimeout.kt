/*
 * Supplies the account init timeout from raw config key gsdk_account_init_timeout, returning 5000
 * when the service, config or key is missing.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService

internal object AccountInitTimeout: () -> Long {
    override fun invoke(): Long {
        return ModuleManager.getService(ICoreInternalService::class.java)?.sdkConfig?.rawConfig?.optLong(
            "gsdk_account_init_timeout",5000)?:5000
    }
}
