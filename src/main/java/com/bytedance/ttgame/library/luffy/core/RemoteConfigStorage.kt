package com.bytedance.ttgame.library.luffy.core

import com.bytedance.ttgame.library.luffy.adapter.KeyValueStorage

/**
 * 远程配置管理接口
 */
interface RemoteConfigStorage : KeyValueStorage {
    /**
     * 添加远程更新监听，仅在更新完成后被调用，主线程或者数据分发线程可选
     */
    fun addRemoteUpdateListener(key: String, listener: DispatchingUpdateListener?)

    /**
     * 请求并更新所有数据
     */
    fun update()
}
