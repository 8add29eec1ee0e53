/*
 * Exposes the cache and remote-config service by forwarding every call to the shared
 * Luffy.instance, bracketing each one with an onApiEnter/onApiExit report to moduleApiMonitor. The
 * repo-scoped get/put/remove/clear/contains methods pass the repo name through unchanged. The opt*
 * methods pass only a key and a default. init must run before the others. It builds the Luffy
 * configuration, starts Luffy, and then installs KeyValueStoreAdapter into KeyValueStoreProxy, so
 * code that goes through the proxy also reaches the same Luffy instance. KeyValueStoreAdapter is
 * the same delegation without the monitoring.
 */
package com.bytedance.ttgame.core.cache

import android.content.Context

import com.bytedance.ttgame.core.scheduler.SchedulerService
import com.bytedance.ttgame.library.luffy.LuffyConfig
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.db.KeyValueStoreProxy
import com.bytedance.ttgame.library.luffy.extensions.KevaStorage
import com.bytedance.ttgame.library.luffy.extensions.SharedPreferencesStorage
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils

import java.util.HashMap
import java.util.concurrent.ExecutorService

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no cache state of its own; all data lives behind Luffy.instance, so several CacheService
 * objects would share one store but each would report through its own monitor.
 */
class CacheService : ICacheService {

    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Registers a callback for changes to one remote-config key; execOnSetting is forwarded
     * untouched and its meaning is decided inside Luffy.
     */
    override fun addRemoteUpdateListener(
        key: String,
        listener: IRemoteConfigListener?,
        execOnSetting: Boolean
    ) {
        // The descriptor arguments are the module tag, interface name, implementation class,
        // method name, parameter types in JVM spelling and return type; if a signature here
        // changes, the matching enter and exit strings must be edited together or the reports will
        // name the old shape.
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","addRemoteUpdateListener",arrayOf("java.lang.String","com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener","boolean"),"void")
        // The caller's listener, which may be null, is wrapped in RemoteConfigListenerAdapter
        // because Luffy takes its own listener type rather than IRemoteConfigListener.
        Luffy.instance.addRemoteUpdateListener(key, RemoteConfigListenerAdapter(listener), execOnSetting)
        // No try/finally surrounds the Luffy call, so if it throws, this exit report is skipped
        // and the monitor sees an enter without an exit.
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","addRemoteUpdateListener",arrayOf("java.lang.String","com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener","boolean"),"void")
    }

    /**
     * Clears the whole named repo in Luffy, not a single key; use remove for one entry.
     */
    override fun clear(repo: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","clear",arrayOf("java.lang.String"),"void")
        Luffy.instance.clear(repo)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","clear",arrayOf("java.lang.String"),"void")
    }

    /**
     * Repo-scoped check, unlike the one-argument contains further down, which always queries the
     * fixed remote-config repo.
     */
    override fun contains(repo: String, key: String): Boolean {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","contains",arrayOf("java.lang.String","java.lang.String"),"boolean")
        // The result is held in a local so that onApiExit is reported before returning; every
        // value-returning method here follows this same capture, report, return order.
        val contains = Luffy.instance.contains(repo, key)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","contains",arrayOf("java.lang.String","java.lang.String"),"boolean")
        return contains
    }

    /**
     * Returns whatever map Luffy hands back for the repo; this layer neither copies nor filters
     * it.
     */
    override fun getAll(repo: String): Map<String, Any?> {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getAll",arrayOf("java.lang.String"),"java.util.Map")
        val all = Luffy.instance.getAll(repo)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getAll",arrayOf("java.lang.String"),"java.util.Map")
        return all
    }

    /**
     * The default is a primitive, but the return type is nullable, so the descriptor records
     * "java.lang.Boolean" (boxed) rather than "boolean".
     */
    override fun getBoolean(
        repo: String,
        key: String,
        defValue: Boolean
    ): Boolean? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getBoolean",arrayOf("java.lang.String","java.lang.String","boolean"),"java.lang.Boolean")
        val value = Luffy.instance.getBoolean(repo, key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getBoolean",arrayOf("java.lang.String","java.lang.String","boolean"),"java.lang.Boolean")
        return value
    }

    /**
     * ByteArray is reported as "byte[]" for both the parameter and the return type, matching its
     * JVM name.
     */
    override fun getBytes(
        repo: String,
        key: String,
        defValue: ByteArray
    ): ByteArray? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getBytes",arrayOf("java.lang.String","java.lang.String","byte[]"),"byte[]")
        val bytes = Luffy.instance.getBytes(repo, key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getBytes",arrayOf("java.lang.String","java.lang.String","byte[]"),"byte[]")
        return bytes
    }

    /**
     * Nullable Float return, so the exit descriptor names the boxed "java.lang.Float".
     */
    override fun getFloat(repo: String, key: String, defValue: Float): Float? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getFloat",arrayOf("java.lang.String","java.lang.String","float"),"java.lang.Float")
        val value = Luffy.instance.getFloat(repo, key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getFloat",arrayOf("java.lang.String","java.lang.String","float"),"java.lang.Float")
        return value
    }

    /**
     * Worked descriptor example: Int? compiles to a boxed Integer, so this reports
     * "java.lang.Integer", while optInt returns non-null Int and reports "int".
     */
    override fun getInt(repo: String, key: String, defValue: Int): Int? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getInt",arrayOf("java.lang.String","java.lang.String","int"),"java.lang.Integer")
        val integer = Luffy.instance.getInt(repo, key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getInt",arrayOf("java.lang.String","java.lang.String","int"),"java.lang.Integer")
        return integer
    }

    /**
     * Same boxed-return pattern as getInt, reporting "java.lang.Long".
     */
    override fun getLong(repo: String, key: String, defValue: Long): Long? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getLong",arrayOf("java.lang.String","java.lang.String","long"),"java.lang.Long")
        val value = Luffy.instance.getLong(repo, key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getLong",arrayOf("java.lang.String","java.lang.String","long"),"java.lang.Long")
        return value
    }

    /**
     * defValue is nullable, so a caller may pass null as the default; Luffy decides what comes
     * back for a missing key.
     */
    override fun getString(repo: String, key: String, defValue: String?): String? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getString",arrayOf("java.lang.String","java.lang.String","java.lang.String"),"java.lang.String")
        val string = Luffy.instance.getString(repo, key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getString",arrayOf("java.lang.String","java.lang.String","java.lang.String"),"java.lang.String")
        return string
    }

    /**
     * The default set is forwarded as given; Set<String> is reported with its erased JVM name
     * "java.util.Set".
     */
    override fun getStringSet(
        repo: String,
        key: String,
        defValues: Set<String>
    ): Set<String>? {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getStringSet",arrayOf("java.lang.String","java.lang.String","java.util.Set"),"java.util.Set")
        val stringSet = Luffy.instance.getStringSet(repo, key, defValues)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","getStringSet",arrayOf("java.lang.String","java.lang.String","java.util.Set"),"java.util.Set")
        return stringSet
    }

    /**
     * Must run before any other method, since every other call assumes Luffy.instance has been
     * configured; the context may be null and is passed on both to ProcessUtils and to Luffy.init.
     */
    override fun init(context: Context?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","init",arrayOf("android.content.Context"),"void")
        // A fresh builder is made on each call, so a second init would build and pass a second
        // configuration to Luffy.
        val builder = LuffyConfig.LuffyConfigBuilder()
        // 1 selects the background executor
        val executor: ExecutorService = SchedulerService.getInstance().getExecutor(1)
        // Keva is set as the main storage and SharedPreferences as the only secondary one; two
        // requests are registered, one for SettingsMode.SDK and one for SettingsMode.APP, each
        // starting with an empty parameter map.
        val config = builder
            .executor(executor)
            .mainProcess(ProcessUtils.isInMainProcess(context))
            .mainStorage(KevaStorage())
            .secondaryStorage(listOf(SharedPreferencesStorage()))
            .request(
                listOf(
                    LuffyRequestImpl(SettingsMode.SDK, HashMap()),
                    LuffyRequestImpl(SettingsMode.APP, HashMap())
                )
            )
            .build()

        // Luffy is started before the proxy is set, so anything that reads through
        // KeyValueStoreProxy finds an already initialized store.
        Luffy.instance.init(context, config)
        // From here on, KeyValueStoreProxy callers reach Luffy through the adapter, which adds no
        // monitoring.
        KeyValueStoreProxy.set(KeyValueStoreAdapter())
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","init",arrayOf("android.content.Context"),"void")
    }

    /**
     * Unlike the get* methods, the opt* family has no repo argument; only the key and the default
     * are passed to Luffy.
     */
    override fun optBoolean(key: String, defValue: Boolean): Boolean {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optBoolean",arrayOf("java.lang.String","boolean"),"boolean")
        val optBoolean = Luffy.instance.optBoolean(key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optBoolean",arrayOf("java.lang.String","boolean"),"boolean")
        return optBoolean
    }

    /**
     * Non-null Double return, so the descriptor reports the primitive "double".
     */
    override fun optDouble(key: String, defValue: Double): Double {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optDouble",arrayOf("java.lang.String","double"),"double")
        val optDouble = Luffy.instance.optDouble(key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optDouble",arrayOf("java.lang.String","double"),"double")
        return optDouble
    }

    /**
     * Non-null Int, reported as the primitive "int"; compare getInt's "java.lang.Integer".
     */
    override fun optInt(key: String, defValue: Int): Int {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optInt",arrayOf("java.lang.String","int"),"int")
        val optInt = Luffy.instance.optInt(key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optInt",arrayOf("java.lang.String","int"),"int")
        return optInt
    }

    /**
     * No default parameter; the return type is non-null, so whatever Luffy returns when the key is
     * absent is passed on as is.
     */
    override fun optJsonArray(key: String): JSONArray {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optJsonArray",arrayOf("java.lang.String"),"org.json.JSONArray")
        val array = Luffy.instance.optJsonArray(key)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optJsonArray",arrayOf("java.lang.String"),"org.json.JSONArray")
        return array
    }

    /**
     * Same shape as optJsonArray, but for an object value.
     */
    override fun optJsonObject(key: String): JSONObject {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optJsonObject",arrayOf("java.lang.String"),"org.json.JSONObject")
        val jsonObject = Luffy.instance.optJsonObject(key)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optJsonObject",arrayOf("java.lang.String"),"org.json.JSONObject")
        return jsonObject
    }

    /**
     * Primitive "long" descriptor because the return type is non-null.
     */
    override fun optLong(key: String, defValue: Long): Long {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optLong",arrayOf("java.lang.String","long"),"long")
        val optLong = Luffy.instance.optLong(key, defValue)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optLong",arrayOf("java.lang.String","long"),"long")
        return optLong
    }

    /**
     * The default is named fallback here and is non-null, unlike getString's nullable defValue.
     */
    override fun optString(key: String, fallback: String): String {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optString",arrayOf("java.lang.String","java.lang.String"),"java.lang.String")
        val result = Luffy.instance.optString(key, fallback)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","optString",arrayOf("java.lang.String","java.lang.String"),"java.lang.String")
        return result
    }

    /**
     * Writes into the named repo; the put* methods return nothing, so the exit report follows
     * straight after the Luffy call.
     */
    override fun putBoolean(repo: String, key: String, value: Boolean) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putBoolean",arrayOf("java.lang.String","java.lang.String","boolean"),"void")
        Luffy.instance.putBoolean(repo, key, value)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putBoolean",arrayOf("java.lang.String","java.lang.String","boolean"),"void")
    }

    /**
     * The array reference is handed to Luffy as is; this layer does not copy it.
     */
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putBytes",arrayOf("java.lang.String","java.lang.String","byte[]"),"void")
        Luffy.instance.putBytes(repo, key, value)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putBytes",arrayOf("java.lang.String","java.lang.String","byte[]"),"void")
    }

    /**
     * Float write, reported with the primitive "float" parameter type.
     */
    override fun putFloat(repo: String, key: String, value: Float) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putFloat",arrayOf("java.lang.String","java.lang.String","float"),"void")
        Luffy.instance.putFloat(repo, key, value)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putFloat",arrayOf("java.lang.String","java.lang.String","float"),"void")
    }

    /**
     * Int write, reported with the primitive "int" parameter type.
     */
    override fun putInt(repo: String, key: String, value: Int) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putInt",arrayOf("java.lang.String","java.lang.String","int"),"void")
        Luffy.instance.putInt(repo, key, value)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putInt",arrayOf("java.lang.String","java.lang.String","int"),"void")
    }

    /**
     * Long write, reported with the primitive "long" parameter type.
     */
    override fun putLong(repo: String, key: String, value: Long) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putLong",arrayOf("java.lang.String","java.lang.String","long"),"void")
        Luffy.instance.putLong(repo, key, value)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putLong",arrayOf("java.lang.String","java.lang.String","long"),"void")
    }

    /**
     * value may be null, and a null is forwarded to Luffy unchanged.
     */
    override fun putString(repo: String, key: String, value: String?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putString",arrayOf("java.lang.String","java.lang.String","java.lang.String"),"void")
        Luffy.instance.putString(repo, key, value)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putString",arrayOf("java.lang.String","java.lang.String","java.lang.String"),"void")
    }

    /**
     * A null set is accepted and forwarded like putString's null.
     */
    override fun putStringSet(repo: String, key: String, value: Set<String>?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putStringSet",arrayOf("java.lang.String","java.lang.String","java.util.Set"),"void")
        Luffy.instance.putStringSet(repo, key, value)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","putStringSet",arrayOf("java.lang.String","java.lang.String","java.util.Set"),"void")
    }

    /**
     * Removes one key from one repo; clear empties the whole repo.
     */
    override fun remove(repo: String, key: String) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","remove",arrayOf("java.lang.String","java.lang.String"),"void")
        Luffy.instance.remove(repo, key)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","remove",arrayOf("java.lang.String","java.lang.String"),"void")
    }

    /**
     * Takes no arguments, so both reports pass an empty parameter-type array; what is refreshed is
     * decided inside Luffy.
     */
    override fun update() {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","update",arrayOf(),"void")
        Luffy.instance.update()
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","update",arrayOf(),"void")
    }

    /**
     * One-argument overload that ignores repos chosen by the caller and checks only the
     * remote-config repo.
     */
    override fun contains(key: String): Boolean {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","contains",arrayOf("java.lang.String"),"boolean")
        // The repo name is hard-coded here, so a key written with putString to any other repo will
        // not be found by this overload.
        val contains = Luffy.instance.contains("_gsdk_remote_config_repo", key)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT","com.bytedance.ttgame.main.internal.cache.ICacheService","com.bytedance.ttgame.core.cache.CacheService","contains",arrayOf("java.lang.String"),"boolean")
        return contains
    }

}
