/*
 * Implements the storage interface on top of the Keva library, sending every read, write and
 * delete to a repo handle looked up by name. Handles are cached in a concurrent map. Any operation
 * on a repo that is not cached yet opens it synchronously on first use, while init can open a list
 * of repos ahead of time with the non-waiting open. init gives the shared KevaBuilder its context
 * and executor on the first call only; later calls do nothing.
 */
package com.bytedance.ttgame.library.luffy.extensions

import android.content.Context
import android.util.Log

import com.bytedance.keva.Keva
import com.bytedance.keva.KevaBuilder
import com.bytedance.ttgame.library.luffy.adapter.InitializableStorage

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class KevaStorage : InitializableStorage {

    private val tag = "LuffyKevaStorage"
    /**
     * Lets only the first init call set up the builder and preload repos.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Maps a repo name to its opened handle and is filled by both open methods. Nothing in this
     * class removes entries, so clear and remove empty a repo's contents but keep its cached
     * handle.
     */
    private val repos = ConcurrentHashMap<String, Keva>()

    // Opens the repo synchronously and caches it.
    private fun openRepoSync(repo: String): Keva {
        val keva = Keva.getRepoSync(repo, 1)
        repos[repo] = keva
        Log.d(tag, "create keva repo $repo")
        return keva
    }

    // Opens the repo without waiting for it to load and caches it; used for preloading.
    private fun openRepo(repo: String): Keva {
        val keva = Keva.getRepo(repo, 1)
        repos[repo] = keva
        Log.d(tag, "create keva repo $repo")
        return keva
    }

    private fun getOrCreateRepo(repo: String): Keva {
        // A repo that init preloaded is found here and not reopened. Example: after init with
        // preloads ["a"], getInt("a", …) hits the cache, while getInt("b", …) opens "b"
        // synchronously and caches it for later calls.
        return repos[repo] ?: openRepoSync(repo)
    }

    override fun clear(repo: String) {
        getOrCreateRepo(repo).clear()
    }

    override fun contains(repo: String, key: String): Boolean {
        return getOrCreateRepo(repo).contains(key)
    }

    override fun getAll(repo: String): Map<String, Any> {
        return getOrCreateRepo(repo).all as Map<String, Any>
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        return getOrCreateRepo(repo).getBoolean(key, defValue)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        return getOrCreateRepo(repo).getBytes(key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        return getOrCreateRepo(repo).getFloat(key, defValue)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        return getOrCreateRepo(repo).getInt(key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        return getOrCreateRepo(repo).getLong(key, defValue)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        return getOrCreateRepo(repo).getString(key, defValue)
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        return getOrCreateRepo(repo).getStringSet(key, defValues)
    }

    override fun init(context: Context, preloads: List<String>?, executor: Executor) {
        // compareAndSet lets one caller through even when calls race. Later calls are ignored even
        // if they pass a different context, executor or preload list.
        if (initialized.compareAndSet(false, true)) {
            // Runs before the preload loop, so the builder already holds the context and executor
            // when the first repo is opened.
            KevaBuilder.getInstance().setContext(context).setExecutor(executor)
            // A null or empty list skips preloading. A name listed twice is opened twice, and the
            // second handle replaces the first in the cache.
            preloads?.let { if (it.isNotEmpty()) {
                it.forEach { openRepo(it) }
            } }
        }
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        getOrCreateRepo(repo).storeBoolean(key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        getOrCreateRepo(repo).storeBytes(key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        getOrCreateRepo(repo).storeFloat(key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        getOrCreateRepo(repo).storeInt(key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        getOrCreateRepo(repo).storeLong(key, value)
    }

    override fun putString(repo: String, key: String, value: String?) {
        getOrCreateRepo(repo).storeString(key, value)
    }

    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        // The nullable key and values are passed to Keva unchanged.
        getOrCreateRepo(repo).storeStringSet(key, values)
    }

    override fun remove(repo: String, key: String) {
        // Deletes the single key; the cached handle for the repo stays in place.
        getOrCreateRepo(repo).erase(key)
    }
}
