/*
 * Unlike the email result, gsdkError is non-null here, so every instance must carry a GSDKError.
 */
package com.bytedance.ttgame.sdk.module.account.login

import androidx.annotation.Keep

import com.bytedance.ttgame.base.GSDKError

@Keep
data class SMSCheckCodeResult(val ticket:String? = null,val gsdkError:GSDKError)
