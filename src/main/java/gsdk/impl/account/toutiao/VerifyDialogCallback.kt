/*
 * Adapts the verifier's result callback to the account callback. Each outcome is logged with its
 * code under the verifier's tag, then forwarded without the code or the JSON payload.
 */
package gsdk.impl.account.toutiao

import com.bytedance.ttgame.module.account.api.LoginLogger
import org.json.JSONObject

class VerifyDialogCallback(private val onResult: com.ss.android.account.dbtring.b.a) : com.bytedance.bdturing.b {
    override fun onFail(code: Int, jsonObject: JSONObject?) {
        LoginLogger.d(BdTuringVerifier.TAG, "showVerifyDialog -> onFail -> code: $code")
        onResult.onFail()
    }

    override fun onSuccess(code: Int, jsonObject: JSONObject?) {
        LoginLogger.d(BdTuringVerifier.TAG, "showVerifyDialog -> onSuccess -> code: $code")
        onResult.onSuccess()
    }
}
