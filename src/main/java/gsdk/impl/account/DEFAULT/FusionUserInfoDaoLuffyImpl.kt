package gsdk.impl.account.DEFAULT

import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.library.luffy.db.EntityTable
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.FusionUserInfoData
import com.bytedance.ttgame.module.database.api.IFusionUserInfoService

/**
 * Stores fusion user records in a luffy EntityTable. Inserts can also be copied to the database
 * DAO from IFusionUserInfoService.
 */
class FusionUserInfoDaoLuffyImpl : FusionUserInfoDao {

    var dao: EntityTable<FusionUserInfoData> = EntityTable(FusionUserInfoData::class.java)

    /**
     * Any exception during the read is logged and returns an empty list. A null from values() is
     * passed through as null.
     */
    override fun getAllFusionUserInfo(): List<FusionUserInfoData>? {
        LoginLogger.d(TAG, "start getAllFusionUserInfo")
        return try {
            dao.selectAll().values()?.toMutableList()
        } catch (e: Exception) {
            LoginLogger.d(TAG, e.message ?: "")
            mutableListOf()
        }
    }

    override fun getFusionUserInfo(channelUserId: String?): List<FusionUserInfoData>? {
        LoginLogger.d(TAG, "start FusionUserInfoDaoLuffyImpl getFusionUserInfo:$channelUserId")
        val condition = HashMap<String, Any?>()
        // A null id is matched as an empty string, so the condition map never holds null. Unlike
        // getAllFusionUserInfo, exceptions here reach the caller.
        condition["channelUserId"] = channelUserId ?: ""
        val result = dao.selectAll().where(condition).values()
        LoginLogger.d(TAG, "end FusionUserInfoDaoLuffyImpl getFusionUserInfo")
        return result
    }

    override fun insert(fusionUserInfoData: FusionUserInfoData?) {
        LoginLogger.d(TAG, "FusionUserInfoDaoLuffyImpl insert")
        val cache = ModuleManager.getService(ICacheService::class.java)
        // Falls back to true when the cache service or key is absent, so by default only luffy is
        // written. The user info DAO falls back the other way.
        val writeOnlyLuffy = cache?.getBoolean("gsdk_cache_repo", "gsdk_fusion_user_write_only_luffy_local", true) ?: true
        LoginLogger.d(TAG, "writeOnlyLuffy value:$writeOnlyLuffy")
        // A null record is ignored: nothing is written to luffy or the database.
        fusionUserInfoData?.let {
            dao.insert(it)
            LoginLogger.d(TAG, "FusionUserInfoDaoLuffyImpl insert luffy")
            // Mirror the write into the database in the background unless only luffy is written
            if (!writeOnlyLuffy) {
                LoginLogger.d(TAG, "FusionUserInfoDaoLuffyImpl insert db")
                val coreInternalService = ModuleManager.getService(ICoreInternalService::class.java)
                coreInternalService?.let { coreService ->
                    coreService.getExecutor(1)?.let { executor ->
                        executor.execute {
                            // Runs on executor 1 after insert has returned. Failures are reported
                            // through catchSQLiteException, not thrown.
                            this@FusionUserInfoDaoLuffyImpl.insertToDb(it)
                        }
                    }
                }
            }
        }
    }

    private fun insertToDb(data: FusionUserInfoData) {
        try {
            val service = ModuleManager.getService(IFusionUserInfoService::class.java)
            val daoImpl = service?.DBDaoImpl
            daoImpl?.insert(data)
        } catch (e: Exception) {
            AppLogEventUtils.catchSQLiteException(Thread.currentThread().name, StackTraceUtils.getStackTraceText(e))
        }
    }

    private companion object {
        const val TAG = "gsdk_fusion_user"
    }
}
