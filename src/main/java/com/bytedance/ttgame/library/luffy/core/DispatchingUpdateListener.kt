/*
 * Wraps a possibly null listener and forwards onUpdate either directly on the calling thread or
 * posted to the main looper.
 */
package com.bytedance.ttgame.library.luffy.core

import android.os.Handler
import android.os.Looper

/**
 * 分发数据更新监听
 */
class DispatchingUpdateListener(private val listener: RemoteUpdateListener?, private val mainThread: Boolean) : RemoteUpdateListener {

    override fun onUpdate() {
        if (mainThread) {
            Handler(Looper.getMainLooper()).post { listener?.onUpdate() }
        } else {
            listener?.onUpdate()
        }
    }
}
