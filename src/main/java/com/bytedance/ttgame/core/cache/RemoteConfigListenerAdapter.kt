package com.bytedance.ttgame.core.cache

import com.bytedance.ttgame.library.luffy.core.RemoteUpdateListener
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener

/**
 * Passes Luffy's update of a key on to the SDK's listener.
 */
class RemoteConfigListenerAdapter(private val listener: IRemoteConfigListener?) : RemoteUpdateListener {
    override fun onUpdate() {
        listener?.onUpdate()
    }
}
