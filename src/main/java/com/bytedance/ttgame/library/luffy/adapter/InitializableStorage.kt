/*
 * Extends the key-value storage contract with an init step that takes a context, optional preload
 * names and an executor.
 */
package com.bytedance.ttgame.library.luffy.adapter

import android.content.Context
import java.util.concurrent.Executor

/**
 * 可初始化的 Storage
 */
interface InitializableStorage: KeyValueStorage {
    fun init(context:Context, preloads: List<String>?, executor: Executor)
}
