/*
 * Puts one main storage and an optional, ordered list of secondary storages behind a single
 * KeyValueStorage. Getters walk the layers in order and stop at the first layer that has the key.
 * Every put reaches only the main layer, but clear, remove and init fan out to every layer. A null
 * secondary list makes the class act as the main storage alone.
 */
package com.bytedance.ttgame.library.luffy.core

import android.content.Context
import com.bytedance.ttgame.library.luffy.adapter.InitializableStorage
import com.bytedance.ttgame.library.luffy.adapter.KeyValueStorage
import java.util.concurrent.Executor

/**
 * Reads from the main storage first and falls back to the secondary storages,
 * copying a value found there into the main storage. Writes go to the main storage only.
 */
internal class LayeredStorage(private val mainStorage: InitializableStorage,
                              private val secondaryStorages: List<InitializableStorage>?)
    : KeyValueStorage, InitializableStorage {

    /**
     * Returns the main layer itself, so reads made through it skip the secondary fallback and its
     * copy-back.
     */
    internal fun getMainStorage(): InitializableStorage = mainStorage

    override fun clear(repo: String) {
        mainStorage.clear(repo)
        // Secondaries are cleared too; otherwise the next getter would copy their old values back
        // into the freshly cleared main storage.
        secondaryStorages?.forEach { it.clear(repo) }
    }

    override fun contains(repo: String, key: String): Boolean {
        var result = false
        if (mainStorage.contains(repo, key)) {
            result = true
        } else {
            // The return inside the inline forEach leaves contains itself at the first secondary
            // that has the key. Unlike the getters, contains copies nothing into the main storage.
            secondaryStorages?.forEach {
                if (it.contains(repo, key)) {
                    result = true
                    return result
                }
            }
        }
        return result
    }

    override fun getAll(repo: String): HashMap<String, Any> {
        // Only the main layer is read, so a key held only by a secondary and not yet read through
        // a getter is missing from the map.
        return mainStorage.getAll(repo) as HashMap<String, Any>
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getBoolean(repo, key, defValue)
        }

        // Example: main lacks "k" and the secondaries are [A, B], both holding "k". A's value is
        // returned and written to main, and B is never asked; the next call is answered at the
        // main-storage check. When no layer has the key, defValue is returned and nothing is
        // written.
        secondaryStorages?.forEach {
            if (it.contains(repo, key)) {
                val result = it.getBoolean(repo, key, defValue)
                mainStorage.putBoolean(repo, key, result)
                return result
            }
        }

        return defValue
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getBytes(repo, key, defValue)
        }

        secondaryStorages?.forEach {
            if (it.contains(repo, key)) {
                val result = it.getBytes(repo, key, defValue)
                mainStorage.putBytes(repo, key, result)
                return result
            }
        }

        return defValue
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getFloat(repo, key, defValue)
        }

        secondaryStorages?.forEach {
            if (it.contains(repo, key)) {
                val result = it.getFloat(repo, key, defValue)
                mainStorage.putFloat(repo, key, result)
                return result
            }
        }

        return defValue
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getInt(repo, key, defValue)
        }

        secondaryStorages?.forEach {
            if (it.contains(repo, key)) {
                val result = it.getInt(repo, key, defValue)
                mainStorage.putInt(repo, key, result)
                return result
            }
        }

        return defValue
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getLong(repo, key, defValue)
        }

        secondaryStorages?.forEach {
            if (it.contains(repo, key)) {
                val result = it.getLong(repo, key, defValue)
                mainStorage.putLong(repo, key, result)
                return result
            }
        }

        return defValue
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getString(repo, key, defValue)
        }

        secondaryStorages?.forEach {
            if (it.contains(repo, key)) {
                val result = it.getString(repo, key, defValue)
                mainStorage.putString(repo, key, result)
                return result
            }
        }

        return defValue
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getStringSet(repo, key, defValues)
        }

        secondaryStorages?.forEach {
            if (it.contains(repo, key)) {
                val result = it.getStringSet(repo, key, defValues)
                mainStorage.putStringSet(repo, key, result)
                return result
            }
        }

        return defValues
    }

    override fun init(context: Context, preloads: List<String>?, executor: Executor) {
        mainStorage.init(context, preloads, executor)
        // The main layer is initialized before the secondaries, and each layer gets the same
        // preloads and executor.
        secondaryStorages?.forEach { it.init(context, preloads, executor) }
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        // A secondary may keep an older value for this key, but it stays hidden because the main
        // layer is always checked first.
        mainStorage.putBoolean(repo, key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        mainStorage.putBytes(repo, key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        mainStorage.putFloat(repo, key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        mainStorage.putInt(repo, key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        mainStorage.putLong(repo, key, value)
    }

    override fun putString(repo: String, key: String, value: String?) {
        mainStorage.putString(repo, key, value)
    }

    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        mainStorage.putStringSet(repo, key, values)
    }

    override fun remove(repo: String, key: String) {
        mainStorage.remove(repo, key)
        // Removing the key from every layer keeps a later getter from restoring it out of a
        // secondary.
        secondaryStorages?.forEach { it.remove(repo, key) }
    }

}
