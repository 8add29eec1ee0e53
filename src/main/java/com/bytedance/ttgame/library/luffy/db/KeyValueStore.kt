package com.bytedance.ttgame.library.luffy.db

/**
 * The byte store entity tables keep their rows in, one repo per table.
 */
interface KeyValueStore {
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray

    fun putBytes(repo: String, key: String, value: ByteArray)

    fun contains(repo: String, key: String): Boolean

    fun remove(repo: String, key: String)

    fun getAll(repo: String): Map<String, Any?>
}
