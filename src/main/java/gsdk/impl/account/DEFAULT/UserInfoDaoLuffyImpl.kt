/*
 * Keeps login account history in a luffy EntityTable and can also copy inserts and deletes into a
 * second DAO from IUserInfoService. Reads come from the table sorted by loginTime.
 * getHistoryAccount wraps the list in LiveData, while getHistoryAccountByThread returns the list
 * directly. Writes go to the table on the calling thread. Unless the cache flag
 * gsdk_user_info_write_only_luffy_local is true, the same record is then handed to a background
 * executor for the database call.
 */
package gsdk.impl.account.DEFAULT

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.library.luffy.db.EntityTable
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.database.api.IUserInfoService
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.module.database.api.UserInfoData
import kotlin.jvm.internal.Ref

class UserInfoDaoLuffyImpl : UserInfoDao {
    var dao: EntityTable<UserInfoData> = EntityTable(UserInfoData::class.java)

    private fun isMainThread(): Boolean {
        // A thread without a looper has a null myLooper and so counts as not the main thread.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    override fun deleteAccount(userInfoData: UserInfoData?): Int {
        LoginLogger.d(TAG, "start UserInfoDaoLuffyImpl deleteAccount:$userInfoData")
        var result = 0
        userInfoData?.let{
            val luffyDeleteResult = dao.delete(it)
            val cache = ModuleManager.getService(ICacheService::class.java)
            // The fallback here is false, so with no cache service or no stored value the database
            // copy still runs.
            val writeOnlyLuffy = cache?.getBoolean("gsdk_cache_repo", "gsdk_user_info_write_only_luffy_local", false) ?: false
            LoginLogger.d(TAG, "writeOnlyLuffy value:$writeOnlyLuffy")
            // Mirror the delete into the database in the background unless only luffy is written
            if (!writeOnlyLuffy) {
                // The background delete stores its count here, but deleteAccount returns before
                // that task runs and never reads it.
                val dbDeleteResult = Ref.IntRef()
                val coreInternalService = ModuleManager.getService(ICoreInternalService::class.java)
                coreInternalService?.let { coreService ->
                    coreService.getExecutor(1)?.let { executor ->
                        executor.execute {
                            this@UserInfoDaoLuffyImpl.deleteFromDb(dbDeleteResult, it)
                        }
                    }
                }
            }
            // The return value is the luffy delete count only; for example, if luffy deletes 1
            // row, 1 is returned whatever the database later does.
            result = luffyDeleteResult
        }
        // A null userInfoData returns 0 with no delete attempted.
        LoginLogger.d(TAG, "luffyDeleteResult:$result")
        return result
    }

    override fun getHistoryAccount(): LiveData<List<UserInfoData>> {
        LoginLogger.d(TAG, "start UserInfoDaoLuffyImpl getHistoryAccount")
        val result = dao.selectAll().orderBy("loginTime", true).values()?.toMutableList()
        val liveData = MutableLiveData<List<UserInfoData>>()
        // setValue is allowed only on the main thread; from other threads postValue sets the value
        // later, so the returned LiveData may still be empty when a background caller gets it.
        if (isMainThread()) liveData.value = result
        else liveData.postValue(result)
        return liveData
    }

    override fun getHistoryAccountByThread(): MutableList<UserInfoData>? {
        LoginLogger.d(TAG, "start UserInfoDaoLuffyImpl getHistoryAccountByThread")
        return try {
            // A null from values() is passed through as null; an exception is logged at error
            // level and returns an empty list.
            dao.selectAll().orderBy("loginTime", true).values()?.toMutableList()
        } catch (e: Exception) {
            LoginLogger.e(TAG, e.message ?: "")
            mutableListOf()
        }
    }

    override fun insertUserInfo(userInfo: UserInfoData?) {
        LoginLogger.d(TAG, "start UserInfoDaoLuffyImpl insertUserInfo:$userInfo")
        val cache = ModuleManager.getService(ICacheService::class.java)
        val writeOnlyLuffy = cache?.getBoolean("gsdk_cache_repo", "gsdk_user_info_write_only_luffy_local", false) ?: false
        LoginLogger.d(TAG, "writeOnlyLuffy value:$writeOnlyLuffy")
        // A null userInfo skips both writes, though the flag is still read and logged.
        userInfo?.let {
            dao.insert(it)
            if (!writeOnlyLuffy) {
                LoginLogger.d(TAG, "UserInfoDaoLuffyImpl insert db")
                val coreInternalService = ModuleManager.getService(ICoreInternalService::class.java)
                coreInternalService?.let { coreService ->
                    coreService.getExecutor(1)?.let { executor ->
                        executor.execute {
                            this@UserInfoDaoLuffyImpl.insertUserInfoToDb(it)
                        }
                    }
                }
            }
        }
    }

    private fun deleteFromDb(dbDeleteResult: Ref.IntRef, data: UserInfoData) {
        try {
            val service =
                ModuleManager.getService(IUserInfoService::class.java)
            val daoImpl = service?.getDBDaoImpl()
            // If the service or DAO is null, 0 is stored; if the call throws, the IntRef keeps its
            // initial 0.
            dbDeleteResult.element = daoImpl?.deleteAccount(data) ?: 0
            LoginLogger.d(TAG, "dbDeleteResult:${dbDeleteResult.element}")
        } catch (e: Exception) {
            // The exception is reported with the worker thread's name and stack text and is not
            // rethrown, so the luffy delete stands.
            AppLogEventUtils.catchSQLiteException(Thread.currentThread().name, StackTraceUtils.getStackTraceText(e))
        }
    }

    private fun insertUserInfoToDb(data: UserInfoData) {
        try {
            val service =
                ModuleManager.getService(IUserInfoService::class.java)
            // A missing service or DAO skips the database insert with no log.
            service?.getDBDaoImpl()?.insertUserInfo(data)
        } catch (e: Exception) {
            AppLogEventUtils.catchSQLiteException(Thread.currentThread().name, StackTraceUtils.getStackTraceText(e))
        }
    }

    private companion object {
        const val TAG = "gsdk_user_info"
    }
}
