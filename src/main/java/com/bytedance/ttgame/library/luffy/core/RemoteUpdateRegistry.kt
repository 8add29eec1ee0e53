package com.bytedance.ttgame.library.luffy.core

/**
 * 远程更新监听注册接口
 */
interface RemoteUpdateRegistry{
    /**
     * 添加远程更新监听，仅在更新完成后被调用，主线程或者数据分发线程可选
     */
    fun addRemoteUpdateListener(key: String, listener: RemoteUpdateListener?, mainThread: Boolean)
}
