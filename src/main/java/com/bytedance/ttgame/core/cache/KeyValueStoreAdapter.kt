/*
 * Implements KeyValueStore by delegating each call to Luffy.instance with no added logic.
 * CacheService.init installs it in KeyValueStoreProxy after Luffy starts, so proxy users read and
 * write the same store.
 */
package com.bytedance.ttgame.core.cache

import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.db.KeyValueStore

class KeyValueStoreAdapter : KeyValueStore {
    override fun contains(repo: String, key: String): Boolean {
        return Luffy.instance.contains(repo, key)
    }

    override fun getAll(repo: String): Map<String, Any?> {
        return Luffy.instance.getAll(repo)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        return Luffy.instance.getBytes(repo, key, defValue)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        return Luffy.instance.putBytes(repo, key, value)
    }

    override fun remove(repo: String, key: String) {
        return Luffy.instance.remove(repo, key)
    }
}
