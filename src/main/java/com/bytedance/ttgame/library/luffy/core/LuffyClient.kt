package com.bytedance.ttgame.library.luffy.core

import android.annotation.SuppressLint
import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.LuffyConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * Both the shared instance and a freshly constructed object start with no backend, so each object
 * needs its own init call before it does anything.
 */
class LuffyClient : Luffy() {

    private val tag = "LuffyImpl"
    /**
     * Holds the application context rather than the caller's context, so the static instance does
     * not keep an Activity alive.
     */
    private var context: Context? = null
    /**
     * Starts as true but is always overwritten in init; it is read only there, to pick the
     * backend.
     */
    private var mainProcess: Boolean = true

    companion object {
        /**
         * A static field that indirectly holds a Context triggers this lint warning. It is
         * suppressed because the stored context is the application context.
         */
        @SuppressLint("StaticFieldLeak")
        val instance: LuffyClient =
            LuffyClient()
    }

    // Storage backend for the current process, chosen in init
    @Volatile
    private var service: RemoteConfigStorage? = null
        get() {
            return field
        }

    /**
     * Both arguments are asserted non-null with !!, so a null throws before service is assigned
     * and the client stays unusable. Calling init again replaces the backend, and the old one is
     * no longer used.
     */
    override fun init(context: Context?, config: LuffyConfig?) {
        this.context = context!!.applicationContext
        this.mainProcess = config!!.mainProcess

        if (this.mainProcess) {
            this.service = RemoteConfigManager(context, config)
            Logger.debug(tag, "do sdk init on main process")
        } else {
            this.service = SubProcessSettings(context, config)
            Logger.warn(tag, "do sdk init on sub process")
        }

    }

    /**
     * Reads with "" as the backend default, so a missing key still goes through the converter. Any
     * null conversion result becomes the fallback: with fallback true, a value that fails to
     * convert yields true.
     */
    override fun optBoolean(key: String, fallback: Boolean): Boolean {
        if (service != null) {
            try {
                // service is read again with ?. because the volatile field can change between the
                // null check and this call. If it became null, str is null and the converter
                // decides the result.
                val str = service?.getString("_gsdk_remote_config_repo", key, "")
                return StringConverter.toBoolean(str) ?: fallback
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "optBoolean")
        }
        return fallback
    }

    /**
     * Works like optBoolean: raw text from the fixed repo, converted, with a null conversion
     * result or a thrown error giving the fallback.
     */
    override fun optDouble(key: String, fallback: Double): Double {
        if (service != null) {
            try {
                val str = service?.getString("_gsdk_remote_config_repo", key, "")
                return StringConverter.toDouble(str) ?: fallback
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "optDouble")
        }
        return fallback
    }

    override fun optInt(key: String, fallback: Int): Int {
        if (service != null) {
            try {
                val str = service?.getString("_gsdk_remote_config_repo", key, "")
                return StringConverter.toInteger(str) ?: fallback
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "optInt")
        }
        return fallback
    }

    /**
     * Never returns null. Null or empty text gives a new empty array, and malformed text makes the
     * JSONArray constructor throw JSONException, which the catch also turns into an empty array.
     */
    override fun optJsonArray(key: String): JSONArray {
        if (service != null) {
            try {
                val str = service?.getString("_gsdk_remote_config_repo", key, "")
                return if (str == null || str.isEmpty()) {
                    JSONArray()
                } else {
                    JSONArray(str)
                }
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "optJsonArray")
        }
        return JSONArray()
    }

    /**
     * Same rules as optJsonArray: absent, empty or unparseable text all give a new empty
     * JSONObject.
     */
    override fun optJsonObject(key: String): JSONObject {
        if (service != null) {
            try {
                val str = service?.getString("_gsdk_remote_config_repo", key, "")
                return if (str == null || str.isEmpty()) {
                    JSONObject()
                } else {
                    JSONObject(str)
                }
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "optJsonObject")
        }
        return JSONObject()
    }

    override fun optLong(key: String, fallback: Long): Long {
        if (service != null) {
            try {
                val str = service?.getString("_gsdk_remote_config_repo", key, "")
                return StringConverter.toLong(str) ?: fallback
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "optLong")
        }
        return fallback
    }

    /**
     * Unlike the other opt* methods, this passes the fallback itself as the backend default, with
     * no conversion step. A null from the backend also maps to the fallback.
     */
    override fun optString(key: String, fallback: String): String {
        if (service != null) {
            try {
                return service?.getString("_gsdk_remote_config_repo", key, fallback) ?: fallback
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "optString")
        }
        return fallback
    }

    /**
     * The caller's listener, which may be null, is wrapped in a new DispatchingUpdateListener that
     * carries the uiInvocation flag. The backend receives only the wrapper.
     */
    override fun addRemoteUpdateListener(
        key: String,
        listener: RemoteUpdateListener?,
        uiInvocation: Boolean
    ) {
        if (service != null) {
            try {
                service?.addRemoteUpdateListener(key, DispatchingUpdateListener(listener, uiInvocation))
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "addRemoteUpdateListener")
        }
    }

    /**
     * Has no try/catch or null log: with no backend it silently does nothing, and any exception
     * from the backend reaches the caller.
     */
    override fun update() {
        service?.update()
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (service != null) {
            try {
                service?.putInt(repo, key, value)
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            // Write failures log the method name and "repo+key" so a dropped write can be traced.
            // Nothing is reported back to the caller.
            Logger.error(tag, "service died or null", "putInt", "$repo+$key")
        }
    }

    override fun putString(repo: String, key: String, value: String?) {
        if (service != null) {
            try {
                service?.putString(repo, key, value)
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "putString", "$repo+$key")
        }
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (service != null) {
            try {
                service?.putLong(repo, key, value)
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "putLong", "$repo+$key")
        }
    }

    /**
     * The empty HashMap is the result for a null service or any failure. If the backend returns
     * null, the cast throws and the catch hands back that empty map.
     */
    override fun getAll(repo: String): Map<String, Any> {
        val result = HashMap<String, Any>()
        if (service != null) {
            try {
                return service?.getAll(repo) as Map<String, Any>
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "getAll", "repo: $repo")
        }
        return result
    }

    /**
     * The typed getters pass defValue to the backend and also use it after ?:, so it is returned
     * whether the key is missing, the service went null mid-call, or the call threw.
     */
    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        if (service != null) {
            try {
                return service?.getBoolean(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "getBoolean", "$repo+$key")
        }
        return defValue
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        if (service != null) {
            try {
                return service?.getFloat(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "getFloat", "$repo+$key")
        }
        return defValue
    }

    /**
     * Returns the caller's defValue array itself on every fallback path, so the caller gets back
     * the same array object it passed in.
     */
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        if (service != null) {
            try {
                return service?.getBytes(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "getBytes", "$repo+$key")
        }
        return defValue
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        if (service != null) {
            try {
                return service?.getInt(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "getInt", "$repo+$key")
        }
        return defValue
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long{
        if (service != null) {
            try {
                return service?.getLong(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "getLong", "$repo+$key")
        }
        return defValue
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        if (service != null) {
            try {
                return service?.getString(repo, key, defValue) ?: defValue
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "getString", "$repo+$key")
        }
        return defValue
    }

    /**
     * Same fallback rules as the other getters. The default set object is returned as given.
     */
    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        if (service != null) {
            try {
                return service?.getStringSet(repo, key, defValues) ?: defValues
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "getStringSet", "$repo+$key")
        }
        return defValues
    }
    /**
     * key and values are nullable here, unlike the other put methods, and are passed to the
     * backend unchanged.
     */
    override fun putStringSet(repo:String, key:String? , values: Set<String>?){
        if (service != null) {
            try {
                service?.putStringSet(repo,key,values)
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "putStringSet", "$repo+$key")
        }
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (service != null) {
            try {
                service?.putFloat(repo, key, value)
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "putFloat", "$repo+$key")
        }
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        if (service != null) {
            try {
                service?.putBoolean(repo, key, value)
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "putBoolean", "$repo+$key")
        }
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (service != null) {
            try {
                service?.putBytes(repo, key, value)
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "putBytes", "$repo+$key")
        }
    }

    /**
     * Returns false for an absent key, a missing backend and a failed call alike, so false does
     * not tell callers which case happened.
     */
    override fun contains(repo: String, key: String): Boolean {
        return if (this.service != null) {
            try {
                service?.contains(repo, key) ?: false
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
                false
            }
        } else {
            Logger.error(tag, "service died or null", "contains", "$repo+$key")
            false
        }
    }

    override fun remove(repo: String, key: String) {
        if (service != null) {
            try {
                service?.remove(repo, key)
            } catch (t: Throwable) {
                Logger.error(tag, "$t")
            }
        } else {
            Logger.error(tag, "service died or null", "remove", "$repo+$key")
        }
    }

    /**
     * Unlike the other methods, a null service is skipped without a log, so clearing before init
     * leaves no trace.
     */
    override fun clear(repo: String) {
        try {
            service?.clear(repo)
        } catch (t: Throwable) {
            Logger.error(tag, "$t")
        }
    }

}
