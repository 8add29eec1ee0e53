/*
 * Pairs an optional ticket string with a nullable GSDKError; @Keep keeps the class during code
 * shrinking.
 */
package com.bytedance.ttgame.sdk.module.account.login

import androidx.annotation.Keep

import com.bytedance.ttgame.base.GSDKError

@Keep
data class EmailCheckCodeResult(val ticket: String? = null, val gsdkError: GSDKError?)
