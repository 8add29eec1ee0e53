/*
 * Declares the single entry type that combines key-value storage, the core contract, remote update
 * registration and JSON option reading; the companion's instance property returns
 * LuffyClient.instance on every read.
 */
package com.bytedance.ttgame.library.luffy

import com.bytedance.ttgame.library.luffy.adapter.KeyValueStorage
import com.bytedance.ttgame.library.luffy.core.JsonOptionsReader
import com.bytedance.ttgame.library.luffy.core.LuffyClient
import com.bytedance.ttgame.library.luffy.core.LuffyCore
import com.bytedance.ttgame.library.luffy.core.RemoteUpdateRegistry

/**
 * 统一对外接口，聚合 KV 读写/更新，远程更新监听，JSON 读取等能力
 */
abstract class Luffy : KeyValueStorage, LuffyCore, RemoteUpdateRegistry, JsonOptionsReader {

    companion object {
        /**
         * Luffy 单例
         */
        val instance: Luffy
            get() = LuffyClient.instance
    }

}
