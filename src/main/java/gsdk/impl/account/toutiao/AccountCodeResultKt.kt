/*
 * Extension helpers that turn an AccountCodeResponse into a TTAccountCodeResult and test the
 * response's server code against two specific values.
 */
package gsdk.impl.account.toutiao

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.account.toutiao.account.api.TTAccountCodeResult

/**
 * The caller-supplied code goes first in GSDKError and the response's own code third; missing data
 * yields an empty account code.
 */
fun AccountCodeResponse.toAccountCodeResult(code: Int): TTAccountCodeResult {
    val error = GSDKError(code, message, this.code, message)
    return TTAccountCodeResult(error, data?.accountCode ?: "")
}

fun AccountCodeResponse.isSpecialErrorCode(): Boolean {
    return this.code == -30001 || this.code == -30002
}
