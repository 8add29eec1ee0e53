package com.bytedance.ttgame.main.internal.cache

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import org.json.JSONArray
import org.json.JSONObject

/**
 * The typed getters return nullable values even when given a default, so callers must handle null
 * as well as defValue. getBytes takes a non-null default but may still return null. putString and
 * putStringSet accept null values.
 */
interface ICacheService : IModuleApi {
    companion object {
        /**
         * Repo name constants for the repo argument of the methods below.
         */
        const val DEFAULT_REPO_NAME = "gsdk_cache_repo"
        const val REMOTE_CONFIG = "_gsdk_remote_config_repo"
    }

    /**
     * context is nullable, so implementations must accept init(null).
     */
    fun init(context: Context?)
    /**
     * Returns true if the given repo contains a preference with the given key.
     *
     * @param repo The name of the preference to modify.
     * @param key The name of the preference to check.
     */
    fun contains(repo: String, key: String): Boolean

    /**
     * This overload takes no repo; the implementation decides which repo it checks.
     */
    fun contains(key: String): Boolean

    /**
     * Retrieve all values from the preferences.
     *
     *
     * Note that you *must* not modify the collection returned by
     * this method, as doing so will result in undefined behavior.
     *
     * @param repo The name of the preference to retrieve.
     */
    fun getAll(repo: String): Map<String, Any?>

    /**
     * Retrieve a String value from the preferences.
     *
     * @param repo     The name of the preference to retrieve.
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    fun getString(repo: String, key: String, defValue: String?): String?

    fun addRemoteUpdateListener(key: String, listener: IRemoteConfigListener?, callbackOnMain: Boolean = true)
    /**
     * Retrieve a set of String values from the preferences.
     *
     *
     * Note that you *must* not modify the set instance returned
     * by this call.  The consistency of the stored data is not guaranteed
     * if you do, nor is your ability to modify the instance at all.
     *
     * @param repo      The name of the preference to retrieve.
     * @param key       The name of the preference to retrieve.
     * @param defValues Values to return if this preference does not exist.
     */
    fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>?

    /**
     * Retrieve an int value from the preferences.
     *
     * @param repo     The name of the preference to retrieve.
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    fun getInt(repo: String, key: String, defValue: Int): Int?

    /**
     * Retrieve a long value from the preferences.
     *
     * @param repo     The name of the preference to retrieve.
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    fun getLong(repo: String, key: String, defValue: Long): Long?

    /**
     * Retrieve a float value from the preferences.
     *
     * @param repo     The name of the preference to retrieve.
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    fun getFloat(repo: String, key: String, defValue: Float): Float?

    /**
     * Retrieve a boolean value from the preferences.
     *
     * @param repo     The name of the preference to retrieve.
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean?

    /**
     * Retrieve a byte[] value from the preferences.
     *
     * @param repo     The name of the preference to retrieve.
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray?

    /**
     * Set a String value in the preferences.
     *
     * @param repo  The name of the preference to modify.
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    fun putString(repo: String, key: String, value: String?)

    /**
     * Set a set of String values in the preferences.
     *
     * @param repo   The name of the preference to modify.
     * @param key    The name of the preference to modify.
     * @param values The set of new values for the preference.
     */
    fun putStringSet(repo: String, key: String, values: Set<String>?)

    /**
     * Set an int value in the preferences.
     *
     * @param repo  The name of the preference to modify.
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    fun putInt(repo: String, key: String, value: Int)

    /**
     * Set a long value in the preferences.
     *
     * @param repo  The name of the preference to modify.
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    fun putLong(repo: String, key: String, value: Long)

    /**
     * Set a float value in the preferences.
     *
     * @param repo  The name of the preference to modify.
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    fun putFloat(repo: String, key: String, value: Float)

    /**
     * Set a boolean value in the preferences.
     *
     * @param repo  The name of the preference to modify.
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    fun putBoolean(repo: String, key: String, value: Boolean)

    /**
     * Set a byte[] value in the preferences.
     *
     * @param repo  The name of the preference to modify.
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    fun putBytes(repo: String, key: String, value: ByteArray)

    /**
     * Remove a key/value pair from the preferences.
     *
     * @param repo The name of the preference to modify.
     * @param key  The name of the preference to modify.
     */
    fun remove(repo: String, key: String)

    /**
     * @param repo The name of the preference to clear.
     */
    fun clear(repo: String)

    /**
     * The opt readers take no repo and return non-null types, so a caller gets a value of the
     * fallback's type rather than null.
     */
    fun optDouble(key: String, fallback: Double): Double

    fun optInt(key: String, fallback: Int): Int

    fun optLong(key: String, fallback: Long): Long

    fun optBoolean(key: String, fallback: Boolean): Boolean

    fun optString(key: String, fallback: String): String

    /**
     * These two have no fallback yet return non-null, so implementations must return an array or
     * object even when the key is absent.
     */
    fun optJsonArray(key: String): JSONArray

    fun optJsonObject(key: String): JSONObject

    /**
     * Takes no arguments and returns nothing, so callers cannot see from the call whether anything
     * changed.
     */
    fun update()
}
