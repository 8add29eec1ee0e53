/*
 * Listener that receives a GSDKError and a cover path whose default is empty.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface GenerateHighLightCoverListener {
    fun onResult(gsdkError: GSDKError, coverPath : String = "")
}
