/*
 * Holds whether a password has been set, with an error that defaults to the account error
 * service's success error, or null if that service is unavailable.
 */
package gsdk.impl.account.toutiao

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService

data class PasswordHasSetResponse(
    val hasSet: Boolean,
    val gsdkError: GSDKError? = ModuleManager.getService(IAccountErrorHandleService::class.java)?.success
        ?.createGSDKError()
)
