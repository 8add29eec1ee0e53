package com.bytedance.ttgame.module.push

import android.app.Activity
import android.os.Bundle
import com.bytedance.ttgame.module.push.api.PushInfo
import gsdk.impl.push.DEFAULT.PushCallbackImpl
import gsdk.impl.push.DEFAULT.PushManager

/**
 * Opened by a tap on a push notification: hands the push (its url and extra) to the callbacks the
 * game added, or opens it the default way when there are none, then closes.
 */
class IntransitActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pushInfo = PushInfo(intent.getStringExtra("push_url"), intent.getStringExtra("message_extra"))
        PushService.getLogger().i(PushService.TAG, "IntransitActivity, open push: $pushInfo")
        val callbacks = PushManager.getInstance().pushCallbacks
        if (callbacks.isEmpty()) {
            PushCallbackImpl(this).onReceivedPush(pushInfo)
        } else {
            callbacks.toList().forEach { it.onReceivedPush(pushInfo) }
        }
        finish()
    }
}
