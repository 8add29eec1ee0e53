/*
 * Converts a server response into the public CookieResult.
 */
package gsdk.impl.compliance.cookie

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.compliance.api.cookie.CookieResult

/**
 * baseError becomes the main code and the raw response code the subcode; the switch is true only
 * when status is 1.
 */
fun CookieInfo.toCookieResult(baseError: Int): CookieResult =
    CookieResult(
        GSDKError(
            baseError,
            this.message,
            this.code,
            this.message),
        data?.status == 1)
