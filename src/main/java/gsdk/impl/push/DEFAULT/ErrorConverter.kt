package gsdk.impl.push.DEFAULT

import com.bytedance.ttgame.base.GSDKError

/**
 * Turns a local push error (code and message) into the error the caller gets.
 */
object ErrorConverter {
    fun convert(code: Int, message: String): GSDKError = GSDKError(code, message)
}
