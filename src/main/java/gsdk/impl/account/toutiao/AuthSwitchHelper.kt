/*
 * Starts an auth switch through the account API and keeps a process-wide flag of whether one is in
 * progress. switchAuth raises the flag before sending the request. The wrapping callback lowers
 * the flag only on success and then passes the result on.
 */
package gsdk.impl.account.toutiao

import com.bytedance.sdk.account.api.callback.AuthSwitchCallback
import com.bytedance.sdk.account.api.response.AuthSwitchResponse
import com.bytedance.sdk.account.EmailAuthApiImpl

internal object AuthSwitchHelper {
    private val accountApi = EmailAuthApiImpl.instance()

    private var isSwitching: Boolean = false

    fun isAuthSwitching(): Boolean = isSwitching

    fun markAuthSwitching() {
        isSwitching = true
    }

    fun switchAuth(s: String?, callback: AuthSwitchCallback?) {
        markAuthSwitching()
        accountApi.switchAuth(s, SwitchAuthCallback(callback))
    }

    private class SwitchAuthCallback(
        private val callback: AuthSwitchCallback?
    ) : AuthSwitchCallback() {
        /**
         * Errors are forwarded to the caller, which may be null, and the switching flag is left as
         * it is.
         */
        override fun onError(response: AuthSwitchResponse?, code: Int) {
            callback?.onError(response, code)
        }

        override fun onSuccess(response: AuthSwitchResponse?) {
            isSwitching = false
            callback?.onSuccess(response)
        }
    }
}
