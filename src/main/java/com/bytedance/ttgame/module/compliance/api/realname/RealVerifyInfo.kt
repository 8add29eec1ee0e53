/*
 * Real-name query result; reading gsdkError before it is assigned throws.
 */
package com.bytedance.ttgame.module.compliance.api.realname

import androidx.annotation.Keep
import com.bytedance.ttgame.base.GSDKError

@Keep
class RealVerifyInfo {

    var isVerify = false
    lateinit var gsdkError: GSDKError
}
