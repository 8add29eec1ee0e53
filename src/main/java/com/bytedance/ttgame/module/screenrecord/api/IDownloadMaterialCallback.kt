/*
 * Progress-reporting callback with separate success and GSDKError failure methods.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface IDownloadMaterialCallback : IProgressable {
    fun onSuccess()

    fun onError(gsdkError: GSDKError)
}
