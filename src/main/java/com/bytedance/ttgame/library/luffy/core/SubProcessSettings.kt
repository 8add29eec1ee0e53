/*
 * Serves RemoteConfigStorage calls by passing every read and write to a LayeredStorage built from
 * LuffyConfig during construction. The constructor also installs the configured logger and
 * initializes every storage layer, so the object is usable as soon as it exists. Update listeners
 * are answered after a call to a content provider whose authority comes from the package name. The
 * listener is notified either at once or one second later on a private single-thread scheduler.
 * update only logs an error.
 */
package com.bytedance.ttgame.library.luffy.core

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bytedance.ttgame.library.luffy.LuffyConfig
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Settings implementation used in sub processes. Values are served by a layered storage,
 * remote update state is requested from the main process through a content provider,
 * and triggering an update is not supported here.
 */
internal class SubProcessSettings(private val context: Context,
                                  private val config: LuffyConfig) : RemoteConfigStorage {

    private val tag = "InternalSub"
    /**
     * Starts false; while it is true, addRemoteUpdateListener notifies the listener without asking
     * the provider.
     */
    private val ready = AtomicBoolean(false)
    /**
     * Delayed notifications run on this single thread, so those listeners are called off the
     * caller's thread and one at a time.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private val storage: LayeredStorage

    init {
        // The logger is swapped on the shared Logger, so every later log call in this
        // process goes to the configured logger, including the calls in this class.
        config.logger?.let { Logger.set(it) }
        // The !! throws NullPointerException when the config has no main storage, so construction
        // fails. A null secondaryStorage means only the main layer is used.
        val mainStorage = config.mainStorage!!
        val secondStorage = config.secondaryStorage
        storage = LayeredStorage(mainStorage, secondStorage)
        val preloads = config.preloads
        // Without a configured executor, each instance creates its own two-thread pool and passes
        // it to every layer's init.
        val executor = config.executor ?: Executors.newFixedThreadPool(2)
        storage.init(context, preloads, executor)
    }

    /**
     * Wraps the listener as a Runnable so it can be handed to ScheduledExecutorService.schedule;
     * with a null listener, run does nothing.
     */
    private class UpdateNotifier(val listener: DispatchingUpdateListener?) : Runnable {

        override fun run() {
            listener?.onUpdate()
        }

    }

    private fun requestRemoteBundle(): Bundle? {
        // For a package named com.example, the authority is com.example.library.luffy.provider.
        // The "request" method is called with no argument and no extras, and the returned Bundle
        // may be null.
        val uri = Uri.parse("content://${context.packageName}.library.luffy.provider")
        val resolver = context.contentResolver
        return resolver.call(uri, "request", null, null)
    }

    // Notifies at once unless the provider reports a false result; then notifies after one second.
    override fun addRemoteUpdateListener(key: String, listener: DispatchingUpdateListener?) {
        // A null bundle compares as not false and notifies at once. A bundle without a "result"
        // entry reads as false, the Bundle.getBoolean default, and takes the delayed path. Any
        // Throwable from the provider call, such as when no provider matches the URI, is caught
        // and logged, and then the listener is not notified.
        try {
            if (!ready.get()) {
                val result = requestRemoteBundle()
                if (result?.getBoolean("result") != false) {
                    listener?.onUpdate()
                } else {
                    scheduler.schedule(UpdateNotifier(listener), 1000, TimeUnit.MILLISECONDS)
                }
            } else {
                listener?.onUpdate()
            }
        } catch (t: Throwable) {
            Logger.e(tag, "addRemoteConfigListener failed, $t")
        }
    }


    /**
     * This and the following storage methods only delegate, so LayeredStorage's fallback and
     * copy-back also apply in this process.
     */
    override fun clear(repo: String) {
        storage.clear(repo)
    }

    override fun contains(repo: String, key: String): Boolean {
        return storage.contains(repo, key)
    }

    override fun getAll(repo: String): MutableMap<String, *> {
        return storage.getAll(repo)
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        return storage.getBoolean(repo, key, defValue)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        return storage.getBytes(repo, key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        return storage.getFloat(repo, key, defValue)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        return storage.getInt(repo, key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        return storage.getLong(repo, key, defValue)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        return storage.getString(repo, key, defValue)
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        return storage.getStringSet(repo, key, defValues)
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        storage.putBoolean(repo, key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        storage.putBytes(repo, key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        storage.putFloat(repo, key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        storage.putInt(repo, key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        storage.putLong(repo, key, value)
    }

    override fun putString(repo: String, key: String, value: String?) {
        storage.putString(repo, key, value)
    }

    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        storage.putStringSet(repo, key, values)
    }

    override fun remove(repo: String, key: String) {
        storage.remove(repo, key)
    }

    override fun update() {
        // Nothing is fetched or stored. Through Logger's joining, the message is logged as
        // "InternalSub, you can not update settings under sub process!".
        Logger.e(tag, "you can not update settings under sub process!")
    }
}
