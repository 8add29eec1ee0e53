/*
 * Stores RequestCloudData records in a Luffy EntityTable and reads the one sorted first by id.
 * When a cached flag is false, each insert is also copied into the cloud service's DAO on a
 * background executor. Both read methods run the query on the caller's thread. getLast wraps the
 * record in LiveData, while getLastWithThread returns it directly.
 */
package gsdk.impl.main.DEFAULT

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.ttgame.library.luffy.db.EntityTable
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.database.api.RequestCloudDao
import com.bytedance.ttgame.module.database.api.RequestCloudData

internal class LuffyRequestCloudDao : RequestCloudDao {
    private var table = EntityTable(RequestCloudData::class.java)
    
    override fun getLast(): LiveData<RequestCloudData> {
        DebugLogger.debug("gsdk_request_cloud", "start RequestCloudDaoLuffyImpl getLast")
        // Sorts by id with the flag set to true and keeps at most one row; a null or empty result
        // becomes null.
        val records = table.selectAll()
            .orderBy("id", true)
            .limit(0, 1)
            .values()
        val last = if (!records.isNullOrEmpty()) records.first() else null
        val liveData = MutableLiveData<RequestCloudData>()
        // LiveData.setValue is allowed only on the main thread, so other threads use postValue.
        // That value is delivered later, so the returned LiveData may still be empty when this
        // method returns.
        if (isMainThread()) {
            liveData.value = last
        } else {
            liveData.postValue(last)
        }
        DebugLogger.debug("gsdk_request_cloud", "end RequestCloudDaoLuffyImpl getLast")
        return liveData
    }
    
    override fun getLastWithThread(): RequestCloudData? {
        DebugLogger.debug("gsdk_request_cloud", "start RequestCloudDaoLuffyImpl getLastWithThread")
        val records = table.selectAll()
            .orderBy("id", true)
            .limit(0, 1)
            .values()
        val last = if (!records.isNullOrEmpty()) records.first() else null
        DebugLogger.debug("gsdk_request_cloud", "end RequestCloudDaoLuffyImpl getLastWithThread")
        return last
    }
    
    override fun insert(data: RequestCloudData?) {
        DebugLogger.debug("gsdk_request_cloud", "start RequestCloudDaoLuffyImpl insert")
        val cacheService = ModuleManager.getService(ICacheService::class.java)
        // Defaults to true when the cache service or key is absent, so copying to the cloud DAO
        // happens only when the flag is stored as false.
        val writeOnlyLuffy = cacheService?.getBoolean("gsdk_cache_repo", "gsdk_request_cloud_write_only_luffy_local", true) ?: true
        DebugLogger.debug("gsdk_request_cloud", "writeOnlyLuffy value:$writeOnlyLuffy")
        // A null record is ignored, and nothing is written to either store.
        if (data != null) {
            table.insert(data)
            if (!writeOnlyLuffy) {
                DebugLogger.debug("gsdk_request_cloud", "RequestCloudDaoLuffyImpl insert and save to db")
                val coreService = ModuleManager.getService(ICoreInternalService::class.java)
                if (coreService != null) {
                    // If the core service or executor 1 is unavailable, the record stays in the
                    // Luffy table only and no copy is made.
                    val executor = coreService.getExecutor(1)
                    if (executor != null) {
                        executor.execute { insertToCloudDao(data) }
                    }
                }
            }
        }
    }
    
    companion object {
        private fun insertToCloudDao(data: RequestCloudData) {
            try {
                ModuleManager.getService(ICloudService::class.java)?.dbDaoImpl
                    ?.insert(data)
            } catch (e: Exception) {
                // Failures in the cloud DAO are reported with the worker thread's name and not
                // rethrown, so the Luffy insert stands.
                MonitorLogger.instance.reportSqliteException(Thread.currentThread().name, e)
            }
        }
    }
    
    private fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
