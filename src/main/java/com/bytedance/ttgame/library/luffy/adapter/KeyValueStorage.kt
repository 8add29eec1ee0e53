/*
 * Defines typed reads and writes that are keyed first by a repo name and then by a key, so one
 * storage can hold several independent groups.
 */
package com.bytedance.ttgame.library.luffy.adapter

/**
 * 通用 KV storage 接口
 */
interface KeyValueStorage {

    fun contains(repo: String, key: String): Boolean

    fun getAll(repo: String): Map<String, Any?>

    /**
     * Typed getters take a value to hand back in place of a stored one; only getString accepts
     * null there and may return null.
     */
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean

    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray

    fun getFloat(repo: String, key: String, defValue: Float): Float

    fun getInt(repo: String, key: String, defValue: Int): Int

    fun getLong(repo: String, key: String, defValue: Long): Long

    fun getString(repo: String, key: String, defValue: String?): String?

    fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>

    fun putBoolean(repo: String, key: String, value: Boolean)

    fun putBytes(repo: String, key: String, value: ByteArray)

    fun putFloat(repo: String, key: String, value: Float)

    fun putInt(repo: String, key: String, value: Int)

    fun putLong(repo: String, key: String, value: Long)

    fun putString(repo: String, key: String, value: String?)

    /**
     * putStringSet is the only writer that accepts a null key and a null set.
     */
    fun putStringSet(repo: String, key: String?, values: Set<String>?)

    fun remove(repo: String, key: String)

    fun clear(repo: String)
}
