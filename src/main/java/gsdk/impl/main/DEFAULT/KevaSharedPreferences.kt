/*
 * Adapts the ICacheService key-value store to the SharedPreferences interface, with every read and
 * write scoped to repoName. Reads go straight to the cache service. Writes are buffered in an
 * EditorImpl and flushed on commit or apply, with an optional clear first. Change listeners are
 * wrapped as Keva listeners on the repo of the same name and tracked in listenerMap so they can be
 * unregistered later.
 */
package gsdk.impl.main.DEFAULT

import android.content.SharedPreferences
import androidx.collection.ArrayMap
import com.bytedance.keva.Keva
import com.bytedance.ttgame.main.internal.cache.ICacheService

class KevaSharedPreferences(private val repoName: String, val cacheService: ICacheService) : SharedPreferences {
    /**
     * Maps each SharedPreferences listener to the Keva wrapper made for it, because unregistering
     * needs that same wrapper object.
     */
    private val listenerMap = androidx.collection.ArrayMap<SharedPreferences.OnSharedPreferenceChangeListener?, Keva.OnChangeListener>()

    override fun contains(key: String): Boolean = cacheService.contains(repoName, key)

    override fun edit(): SharedPreferences.Editor = EditorImpl()

    override fun getAll(): MutableMap<String, *> = cacheService.getAll(repoName) as MutableMap<String, *>

    /**
     * A null from the cache service falls back to defValue, so the Boolean, Float, Int and Long
     * getters return a non-null value.
     */
    override fun getBoolean(key: String, defValue: Boolean): Boolean = cacheService.getBoolean(repoName, key, defValue) ?: defValue

    override fun getFloat(key: String, defValue: Float): Float = cacheService.getFloat(repoName, key, defValue) ?: defValue

    override fun getInt(key: String, defValue: Int): Int = cacheService.getInt(repoName, key, defValue) ?: defValue

    override fun getLong(key: String, defValue: Long): Long = cacheService.getLong(repoName, key, defValue) ?: defValue

    override fun getString(key: String, defValue: String?): String? = cacheService.getString(repoName, key, defValue)

    /**
     * A null default is passed on as an empty set, and a null result also becomes an empty set.
     */
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String> = cacheService.getStringSet(repoName, key, defValues ?: emptySet()) ?: emptySet()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // The Keva callback's first argument is ignored, and listeners are told that the change
        // came from this wrapper.
        val changeListener = Keva.OnChangeListener { _, key ->
            listener!!.onSharedPreferenceChanged(this@KevaSharedPreferences, key)
        }
        Keva.getRepo(repoName).registerChangeListener(changeListener)
        listenerMap[listener] = changeListener
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // Throws NullPointerException if the listener was not registered through this instance.
        val changeListener = listenerMap.remove(listener)!!
        Keva.getRepo(repoName).unRegisterChangeListener(changeListener)
    }

  inner class EditorImpl : SharedPreferences.Editor {

    /**
     * Writes synchronously through commit rather than in the background.
     */
    override fun apply() {
      commit()
    }

    override fun clear(): SharedPreferences.Editor? {
      clearRequested = true
      return this
    }

    override fun commit(): Boolean {
      applyChanges(pendingValues, clearRequested)
      // A fresh map replaces the flushed one, so a second commit on the same editor does not write
      // these values again.
      pendingValues = androidx.collection.ArrayMap()
      if (clearRequested) {
        clearRequested = false
      }
      return true
    }

    override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor? {
      synchronized(pendingValues) {
        pendingValues[key] = value
      }
      return this
    }

    override fun putFloat(key: String, value: Float): SharedPreferences.Editor? {
      synchronized(pendingValues) {
        pendingValues[key] = value
      }
      return this
    }

    override fun putInt(key: String, value: Int): SharedPreferences.Editor? {
      synchronized(pendingValues) {
        pendingValues[key] = value
      }
      return this
    }

    override fun putLong(key: String, value: Long): SharedPreferences.Editor? {
      synchronized(pendingValues) {
        pendingValues[key] = value
      }
      return this
    }

    override fun putString(key: String, value: String?): SharedPreferences.Editor {
      synchronized(pendingValues) {
        // A null string removes the key, like remove.
        pendingValues[key] = value ?: this
      }
      return this
    }

    override fun putStringSet(key: String, values: Set<String>?): SharedPreferences.Editor {
      synchronized(pendingValues) {
        // A null set is stored as the editor marker, so commit removes the key.
        pendingValues[key] = values ?: this
      }
      return this
    }

    // 以编辑器自身作为删除标记，提交时走到 remove 分支
    override fun remove(key: String): SharedPreferences.Editor? {
      synchronized(pendingValues) {
        pendingValues[key] = this
      }
      return this
    }

    /**
     * The clear runs before the buffered values are written, so values put on the same editor
     * survive it. For example, clear() then putInt("a", 1) leaves a set to 1 after the repo is
     * emptied.
     */
    private fun applyChanges(values: Map<String, Any?>, clear: Boolean) {
      if (clear) {
        cacheService.clear(repoName)
      }
      synchronized(values) {
        for ((key, value) in values) {
          if (value == null) {
            cacheService.remove(repoName, key)
          }
          // The first matching type picks the cache call, and anything else, including the editor
          // marker, is removed.
          if (value is Int) {
            cacheService.putInt(repoName, key, value)
          } else if (value is Boolean) {
            cacheService.putBoolean(repoName, key, value)
          } else if (value is String) {
            cacheService.putString(repoName, key, value)
          } else if (value is Long) {
            cacheService.putLong(repoName, key, value)
          } else if (value is Float) {
            cacheService.putFloat(repoName, key, value)
          } else if (value is Set<*>) {
            // The cast is unchecked, so the element types are not verified here.
            cacheService.putStringSet(repoName, key, value as Set<String>)
          } else {
            cacheService.remove(repoName, key)
          }
        }
      }
    }

    private var clearRequested = false

    private var pendingValues: ArrayMap<String, Any> = ArrayMap()
  }
}
