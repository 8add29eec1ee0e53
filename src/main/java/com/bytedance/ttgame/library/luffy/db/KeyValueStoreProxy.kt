/*
 * Forwards every key-value call to the store passed to set. Calling any method before set throws
 * NullPointerException, because each call dereferences implementation with !!.
 */
package com.bytedance.ttgame.library.luffy.db

object KeyValueStoreProxy : KeyValueStore {
    private var implementation:KeyValueStore? = null
    fun set(impl:KeyValueStore) {
        implementation = impl
    }
    override fun getBytes(repo: String, key: String, defValue: ByteArray) = implementation!!.getBytes(repo,key,defValue)

    override fun putBytes(repo: String, key: String, value: ByteArray) = implementation!!.putBytes(repo,key,value)

    override fun contains(repo: String, key: String) = implementation!!.contains(repo,key)

    override fun remove(repo: String, key: String) =  implementation!!.remove(repo,key)

    override fun getAll(repo: String) =  implementation!!.getAll(repo)
}
