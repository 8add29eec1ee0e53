/*
 * Fetches configs from the configured request sources and writes each value as a string into the
 * main storage's remote config repo. It notifies per-key listeners when their key arrives or when
 * the fetch ends. All KeyValueStorage calls forward to a LayeredStorage built at construction.
 * After fetching and pruning stale entries, update() flips the shared requested flag; listeners
 * registered after that point run at once.
 */
package com.bytedance.ttgame.library.luffy.core

import android.content.Context
import android.os.SystemClock
import com.bytedance.ttgame.library.luffy.LuffyConfig
import com.bytedance.ttgame.library.luffy.adapter.RequestData
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 后台下发配置管理
 */
internal class RemoteConfigManager(private val context: Context, private val config: LuffyConfig) : RemoteConfigStorage {

    companion object {
        /**
         * The flag lives on the companion, so every instance in the process shares it. It only
         * ever goes from false to true, so once the first update finishes, later registrations are
         * called immediately even while another update runs.
         */
        @JvmStatic
        val requested = AtomicBoolean(false)
    }

    private var executor: Executor
    private var storageManager: LayeredStorage
    private val logTag = "Internal"
    /**
     * Pending listeners are keyed by config key, one per key; a second registration for the same
     * key before the fetch ends replaces the first.
     */
    private val listeners = ConcurrentHashMap<String, DispatchingUpdateListener>()
    private val pendingCount: AtomicInteger = AtomicInteger(0)

    private val requestedKeys: ArrayList<String> = ArrayList()

    init {
        val logger = config.logger
        if (null != logger) {
            Logger.set(logger)
        }

        // Without a configured executor, a fixed pool of two threads is created; update() submits
        // two tasks to it.
        this.executor = config.executor ?: Executors.newFixedThreadPool(2)

        // The !! cannot fail for a config made by LuffyConfigBuilder.build(), which rejects a
        // missing main storage.
        val storage = config.mainStorage!!
        this.storageManager = LayeredStorage(storage, config.secondaryStorage)
        this.storageManager.init(context, config.preloads, this.executor)
    }

    private fun removeOfflineConfigs() {
        // 删除远端已经删除配置项的本地缓存
        if (requestedKeys.size > 0) {
            try {
                val map = storageManager.getMainStorage().getAll("_gsdk_remote_config_repo")
                val localKeySet = map.keys
                // Entries are pruned only when local entries outnumber requested keys. Local
                // {a,b,c} with requested [a,b] removes c, but local {a,c} with requested [a,b]
                // removes nothing, because 2 is not greater than 2.
                if (localKeySet.size > requestedKeys.size) {// 本地配置个数大于远端配置时才需要删除本地配置
                    for (localKey in localKeySet) {
                        if (!requestedKeys.contains(localKey)) {
                            storageManager.getMainStorage().remove("_gsdk_remote_config_repo", localKey)
                            Logger.w(logTag, "config $localKey deleted because of it is offline")
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.e(logTag, "removeOfflineConfigs failed $e")
            }
        }
    }

    override fun addRemoteUpdateListener(key: String, listener: DispatchingUpdateListener?) {
        try {
            // update() holds this same lock when it sets requested. A listener is therefore either
            // stored before the flag flips and drained later, or it sees the flag and is called
            // here on the caller's thread.
            if (null != listener) synchronized(listeners) {
                if (requested.get()) {
                    listener.onUpdate()
                    Logger.v(logTag, "call back for $key directly")
                } else {
                    this.listeners[key] = listener
                }
            }
        } catch (e: Throwable) {
            Logger.e(logTag, "addRemoteConfigListener failed, $e")
        }
    }

    /**
     * This override and the other KeyValueStorage overrides pass their arguments unchanged to the
     * LayeredStorage and return its result.
     */
    override fun clear(repo: String) {
        storageManager.clear(repo)
    }

    override fun contains(repo: String, key: String): Boolean {
        return storageManager.contains(repo, key)
    }

    override fun getAll(repo: String): Map<String, Any?> {
        return storageManager.getAll(repo)
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        return storageManager.getBoolean(repo, key, defValue)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        return storageManager.getBytes(repo, key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        return storageManager.getFloat(repo, key, defValue)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        return storageManager.getInt(repo, key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        return storageManager.getLong(repo, key, defValue)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        return storageManager.getString(repo, key, defValue)
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        return storageManager.getStringSet(repo, key, defValues)
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        storageManager.putBoolean(repo, key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        storageManager.putBytes(repo, key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        storageManager.putFloat(repo, key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        storageManager.putInt(repo, key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        storageManager.putLong(repo, key, value)
    }

    override fun putString(repo: String, key: String, value: String?) {
        storageManager.putString(repo, key, value)
    }

    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        storageManager.putStringSet(repo, key, values)
    }

    override fun remove(repo: String, key: String) {
        storageManager.remove(repo, key)
    }

    override fun update() {
        // 请求配置
        executor.execute {
            val start = SystemClock.uptimeMillis()
            // Sources run one after another on this executor thread while requestedKeys stays
            // locked. With no request list, nothing is fetched, but the flag is still set and the
            // listeners are still drained.
            if (null != config.request) synchronized(requestedKeys) {
                pendingCount.set(config.request.size)
                requestedKeys.clear()
                for (source in config.request) {
                    val data = source.request()
                    if (null != data) {
                        requestedKeys.addAll(storeRequestConfigs(data))
                        // A null response skips the decrement, so pruning runs only when every
                        // source answered: with three sources and one null, the count ends at 1
                        // and nothing is removed. An unsuccessful response still decrements but
                        // adds no keys.
                        if (pendingCount.decrementAndGet() == 0) {// 所有请求结束后删除本地无效的配置
                            removeOfflineConfigs()
                        }
                    }
                }
            }
            synchronized(listeners) { requested.compareAndSet(false, true) }

            // 剩余监听在执行线程中回调
            executor.execute {
                try {
                    for (listener in listeners) {
                        listener.value.onUpdate()
                        listeners.remove(listener.key)
                        Logger.v(logTag, "call back for ${listener.key} after requested")
                    }
                } catch (e: Throwable) {
                    Logger.e(logTag, "call back left listener failed, $e")
                }
            }

            // The logged time covers the fetch and the pruning but not the drain, which is only
            // queued at this point.
            Logger.d(logTag, "update configs cost ${SystemClock.uptimeMillis() - start}ms")
        }
    }

    private fun storeRequestConfigs(data: RequestData?): List<String> {
        //没有任何数据，直接返回
        if (null == data) {
            Logger.e(logTag, "storeRequestConfigs failed, data is null")
            return emptyList()
        }
        val success = data.success
        val configs = data.configs
        // 数据有误，直接返回
        if (!success || null == configs || configs.isEmpty()) {
            return emptyList()
        }
        val json = JSONObject(configs)
        // 逐项保存配置并回调对应监听
        for (key in json.keys()) {
            try {
                // Each value is stored in its optString form, so the number 3 becomes "3" and a
                // nested map becomes JSON text.
                val value = json.optString(key)
                storageManager.getMainStorage().putString("_gsdk_remote_config_repo", key, value)
            } catch (e: Throwable) {
                Logger.e(logTag, "storeRequestConfigs failed, $e")
            }
            // Firing the listener sits outside the write's try, so a failed write still notifies.
            // The listener is removed after it is called, so the later drain skips it.
            try {
                val listener = listeners[key]
                if (null != listener) {
                    listener.onUpdate()
                    listeners.remove(key)
                    Logger.v(logTag, "call back for $key when requested")
                }
            } catch (e: Throwable) {
                Logger.e(logTag, "callback failed")
            }

        }
        Logger.d(logTag, "successfully store ${configs.size} configs.")
        return configs.keys.toList()
    }
}
