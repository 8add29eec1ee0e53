/*
 * Reports progress through IProgressable and a final error result with optional extra data.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface BridgeListener : IProgressable {
    fun onResult(gsdkError: GSDKError, extra: Any? = null)
}
