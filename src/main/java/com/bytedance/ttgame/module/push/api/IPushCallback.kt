package com.bytedance.ttgame.module.push.api

/**
 * Told when the user opens a push notification.
 */
interface IPushCallback {
    fun onReceivedPush(pushInfo: PushInfo)
}
