/*
 * Holds a process-wide event listener and network client; both stay null until assigned.
 */
package com.bytedance.ttgame.channelapi

import com.bytedance.ttgame.main.internal.net.IRetrofit

object AppManager {
    @JvmStatic
    var eventListener: IEventListener? = null
    @JvmStatic
    var retrofit: IRetrofit? = null
}
