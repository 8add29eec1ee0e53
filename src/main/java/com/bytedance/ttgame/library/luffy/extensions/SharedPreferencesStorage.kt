/*
 * Implements the same storage interface on Android SharedPreferences, using one private-mode
 * preferences file per repo name. init keeps the application context once, and every other
 * operation gets the preferences for its repo through that context, so nothing works until init
 * has run. Writes go through an editor and finish with apply, which returns before the data
 * reaches disk. Byte arrays are stored as Base64 strings through getString and putString. Reading
 * them falls back to the default when the key is missing, empty or cannot be decoded.
 */
package com.bytedance.ttgame.library.luffy.extensions

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log

import com.bytedance.ttgame.library.luffy.adapter.InitializableStorage

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class SharedPreferencesStorage : InitializableStorage {

    /**
     * Stays null until init runs. It then holds the application context rather than whatever
     * context the caller passed.
     */
    private var context: Context? = null
    private val tag = "LuffySPStorage"
    private val initialized = AtomicBoolean(false)

    // Throws if init has not been called yet.
    private fun getPreferences(repo: String): SharedPreferences {
        // This class caches no preferences objects; it asks the context again on every call.
        return context?.getSharedPreferences(repo, Context.MODE_PRIVATE)!!
    }

    override fun clear(repo: String) {
        getPreferences(repo).edit().clear().apply()
    }

    override fun contains(repo: String, key: String): Boolean {
        return getPreferences(repo).contains(key)
    }

    override fun getAll(repo: String): Map<String, Any> {
        return getPreferences(repo).all as Map<String, Any>
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        return getPreferences(repo).getBoolean(key, defValue)
    }

    // Bytes are stored as a Base64 string.
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        // The "" default sends a missing key and an empty stored string down the same path.
        // Example: the key is absent, so getString gives "", isNullOrEmpty is true, and defValue
        // is returned.
        val string = getString(repo, key, "")
        if (!string.isNullOrEmpty()) {
            try {
                // Malformed Base64 throws. The catch below logs the error, and control falls
                // through to return defValue.
                return Base64.decode(string.toByteArray(), Base64.DEFAULT) ?: defValue
            } catch (throwable: Throwable) {
                Log.e(tag, "getBytes error $throwable")
            }
        }
        return defValue
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        return getPreferences(repo).getFloat(key, defValue)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        return getPreferences(repo).getInt(key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        return getPreferences(repo).getLong(key, defValue)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        return getPreferences(repo).getString(key, defValue) ?: defValue
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        // The elvis guarantees a non-null Set even though the platform call is typed as nullable.
        return getPreferences(repo).getStringSet(key, defValues) ?: defValues
    }

    override fun init(context: Context, preloads: List<String>?, executor: Executor) {
        // Works like the Keva variant: a second init with another context does not replace the
        // first one.
        if (initialized.compareAndSet(false, true)) {
            this.context = context.applicationContext
            preloads?.let { if (it.isNotEmpty()) {
                // Gets each named file once so later calls find it already open; the returned
                // object is discarded.
                it.forEach { getPreferences(it) }
            } }
        }
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        getPreferences(repo).edit().putBoolean(key, value).apply()
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        try {
            // DEFAULT output inserts line breaks in long output. The DEFAULT decode in getBytes
            // accepts them. Example: 3 bytes encode to 4 characters plus a newline.
            val base64 = Base64.encode(value, Base64.DEFAULT)
            // Base64 output is plain ASCII, so converting it with the default charset and back
            // with toByteArray gives the same bytes.
            putString(repo, key, String(base64))
        } catch (throwable: Throwable) {
            Log.e(tag, "putBytes error $throwable")
        }
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        getPreferences(repo).edit().putFloat(key, value).apply()
    }

    override fun putInt(repo: String, key: String, value: Int) {
        getPreferences(repo).edit().putInt(key, value).apply()
    }

    override fun putLong(repo: String, key: String, value: Long) {
        getPreferences(repo).edit().putLong(key, value).apply()
    }

    override fun putString(repo: String, key: String, value: String?) {
        // Under the SharedPreferences contract, a null value removes the key rather than storing
        // null.
        getPreferences(repo).edit().putString(key, value).apply()
    }

    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        // A null set likewise removes the key.
        getPreferences(repo).edit().putStringSet(key, values).apply()
    }

    override fun remove(repo: String, key: String) {
        // apply queues the removal; contains reflects it at once, before the write reaches disk.
        getPreferences(repo).edit().remove(key).apply()
    }
}
