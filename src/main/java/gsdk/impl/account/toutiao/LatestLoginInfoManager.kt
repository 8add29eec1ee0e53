/*
 * Keeps a persisted logged-in flag in the app's private "tt_game" preferences. It also checks
 * whether a given user is the first entry of the history account list. The preferences are opened
 * lazily on first use, so the main internal service must be registered by then.
 */
package gsdk.impl.account.toutiao

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.module.database.api.UserInfoData

internal object LatestLoginInfoManager {

    private const val KEY_IS_LOGGED_IN = "key_gsdk_account_is_login"


    private val prefsLazy = lazy {
        ModuleManager.getService(IMainInternalService::class.java)!!
            .appContext.getSharedPreferences("tt_game", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun setLoggedIn(value: Boolean) {
        LoginLogger.d(TAG, "setGsdkAccountIsLogin -> value:$value")
        // apply writes to disk asynchronously, but the in-memory value that isLoggedIn reads
        // changes at once.
        prefs.edit().putBoolean(KEY_IS_LOGGED_IN, value).apply()
    }

    private val prefs: SharedPreferences
        get() = prefsLazy.value

    @JvmStatic
    fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_IS_LOGGED_IN, false)

    /**
     * 第一个历史账号是否被删除了
     */
    @JvmStatic
    @WorkerThread
    fun isDeleteFirstUserInfo(userInfoDao: UserInfoDao?, userInfoData: UserInfoData?): Boolean {
        var result = false
        if (userInfoData == null || userInfoDao == null) {
            LoginLogger.d(
                TAG,
                "isDeleteFirstUserInfo -> userInfoData or UserInfoDao is null ($userInfoData) ($userInfoDao), return false"
            )
            return result
        }
        // A failing DAO call is logged and treated like an empty list, so the method returns
        // false.
        val userInfoDataList: List<UserInfoData>? = try {
            userInfoDao.getHistoryAccountByThread()
        } catch (e: Exception) {
            LoginLogger.e(TAG, e.stackTraceToString())
            null
        }
        if (userInfoDataList.isNullOrEmpty()) {
            LoginLogger.d(
                TAG,
                "isDeleteFirstUserInfo -> userInfoDataList is null or empty, return false"
            )
            return result
        }
        // Compares only the first row. For example, a history led by user 42 gives true for user
        // 42 and false for user 7, even if user 7 appears later.
        if (userInfoDataList[0].userId == userInfoData.userId) result = true
        LoginLogger.d(TAG, "isDeleteFirstUserInfo -> result:${result}")
        return result
    }

    const val TAG = "TTLatestLoginInfoManager"
}
