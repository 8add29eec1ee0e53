/*
 * Releases the current guest account through the account server and passes the outcome to an
 * ICallback. releaseGuest collects the token and, when connect information exists, a user_type,
 * then picks the endpoint by flavor and host setting and enqueues the call with
 * ReleaseGuestCallback. The callback turns network failures and non-zero server codes into
 * ReleaseGuestResult errors. On success it may store the returned user info in the local database
 * on a background executor. handleReleaseGuestResult either passes a result straight through or,
 * for a visitor account, clears the stored login on a pool thread before notifying.
 */
package gsdk.impl.account.toutiao

import android.os.AsyncTask
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.toutiao.account.api.ReleaseGuestResult
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.AccountApi
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping
import java.util.LinkedHashMap

object ReleaseGuestManager {
    const val TAG = "gsdk_account_release_guest_manager"

    fun releaseGuest(callback: ICallback<ReleaseGuestResult?>) {
        AccountEventReporter.reportReleaseGuestStart()
        val retrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createAccountBsdkRetrofit()
        val accountApi = retrofit!!.create(AccountApi::class.java)
        val paramMap: MutableMap<String, String> = LinkedHashMap()
        val service = ModuleManager.getService(IGameSdkConfigService::class.java)
        val uniqueId = service?.getUniqueId()
        // With no unique id, an empty token is sent and user_type is left out entirely.
        if (uniqueId.isNullOrEmpty()) {
            paramMap["token"] = ""
        } else {
            val userInfo = TTAccountLoginManager.getInstance().userInfo
            paramMap["token"] = userInfo?.token ?: ""
            // 需要在token的基础上针对性区分下是否存在connect_infos，若存在需要取出最后一个元素的user_type给到用户中心
            userInfo?.connect_infos?.apply {
                if (isNotEmpty()) {
                    // For userType 1 the user_type comes from the last connect info, re-read from
                    // the login manager rather than the local userInfo, and is sent empty if that
                    // entry or its type is null; for any other userType the account's own type is
                    // sent.
                    if (userInfo.userType == 1) {
                        val last = TTAccountLoginManager.getInstance().userInfo.connect_infos.last()
                        paramMap["user_type"] = last?.user_type?.toString() ?: ""
                    } else {
                        paramMap["user_type"] = userInfo.userType.toString()
                    }
                }
            }
        }
        // The CN flavor always uses releaseGuestCn; otherwise the privatization host flag chooses
        // between the two I18n variants, and all three receive the same true argument and
        // parameters.
        val call = if (isCnFlavor()) {
            accountApi.releaseGuestCn(true, paramMap)
        } else {
            val isPrivatization = ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost()
            if (isPrivatization) {
                accountApi.releaseGuestI18nPrivatization(true, paramMap)
            } else {
                accountApi.releaseGuestI18n(true, paramMap)
            }
        }
        // The request is asynchronous, so releaseGuest returns before any callback method runs.
        call.enqueue(ReleaseGuestCallback(callback))
    }
    /**
     * Adapts the retrofit callback to the SDK callback; each path both notifies the caller and
     * reports to AccountEventReporter and BindReporter.
     */
    class ReleaseGuestCallback(private val callback: ICallback<ReleaseGuestResult?>) : Callback<ReleaseGuestResult?> {
        override fun onFailure(call: Call<ReleaseGuestResult?>?, throwable: Throwable?) {
            val errorService = ModuleManager.getService(IAccountErrorHandleService::class.java)!!
            // Transport failures are converted by the account error service, and the result's code
            // and message are copied from that GSDKError.
            val gsdkError = errorService.networkError.createGSDKError(throwable)
            val releaseGuestResult = ReleaseGuestResult()
            releaseGuestResult.code = gsdkError.code
            releaseGuestResult.message = gsdkError.message
            releaseGuestResult.gsdkError = gsdkError
            callback.onFailed(releaseGuestResult)
            AccountEventReporter.reportReleaseGuestResult(releaseGuestResult.code, releaseGuestResult.message, false, false)
            LoginLogger.w(TAG, "reset_guest fail, code:" + releaseGuestResult.code + ",msg:" + releaseGuestResult.message)
            BindReporter.reportReleaseGuestFail(releaseGuestResult.code, releaseGuestResult.message)
        }
        override fun onResponse(call: Call<ReleaseGuestResult?>?, response: SsResponse<ReleaseGuestResult?>?) {
            val result = response?.body()
            // A missing response, an unsuccessful HTTP status, an empty body or a non-zero code
            // all count as failure; for example, a successful HTTP response whose body has code
            // 1001 still takes this branch.
            if (response == null || !response.isSuccessful || result == null || result.code != 0) {
                // A server body is kept when present so its own code and message reach the caller;
                // otherwise code -1 and message fail are used.
                val realResult = response?.body() ?: ReleaseGuestResult().apply {
                    code = -1
                    message = "fail"
                }
                LoginLogger.w(TAG, "reset_guest fail, code:" + realResult.code + ",msg:" + realResult.message)
                // The first GSDKError argument is the server code mapped through
                // ServerErrorCodeMapping, and the third keeps the raw server code.
                realResult.gsdkError = GSDKError(ServerErrorCodeMapping.convertServerErrorCode(realResult.code), realResult.message, realResult.code, realResult.message)
                callback.onFailed(realResult)
                AccountEventReporter.reportReleaseGuestResult(realResult.code, realResult.message, false, false)
                BindReporter.reportReleaseGuestFail(realResult.code, realResult.message)
                return
            }
            // Only outside the CN flavor, and only for a non-visitor response that carries user
            // info, is the account written to the local database.
            if (!isCnFlavor()) {
                val data = result.data
                if (data != null && !data.is_visitor) {
                    val userInfo = data.userInfo
                    if (userInfo != null) {
                        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)
                        mainInternalService?.getExecutor(0)
                            ?.execute {
                                // This block runs on executor 0, so it may finish after onSuccess
                                // below has already been delivered.
                                var data: List<UserInfoData>? = null
                                try {
                                    val databaseService = ModuleManager.getService(IDatabaseService::class.java)
                                    data = databaseService?.getUserInfoDao()?.historyAccountByThread
                                } catch (e: Exception) {
                                    LoginLogger.e(TAG, e)
                                }
                                // When history exists, the first record's ttUserId is copied onto
                                // the returned userInfo before a clone is inserted, which changes
                                // the same object the callback receives.
                                if (data != null && !data.isEmpty()) {
                                    userInfo.ttUserId = data[0].ttUserId
                                }
                                ModuleManager.getService(IDatabaseService::class.java)?.getUserInfoDao()?.insertUserInfo(userInfo.clone())
                            }
                    }
                }
            }
            // On success the GSDKError carries the server code, which is 0 on this path.
            result.gsdkError = GSDKError(result.code, result.message)
            callback.onSuccess(result)
            BindReporter.reportReleaseGuestSuccess()
            // A missing data block is reported as not a visitor.
            AccountEventReporter.reportReleaseGuestResult(0, "success", true, result.data?.is_visitor ?: false)
            LoginLogger.w(TAG, "reset_guest success, :" + result.data?.is_visitor)
        }
    }

    /**
     * Visitor results go to a background thread for a local logout before onSuccess; all other
     * results, including those with null data, call onSuccess immediately on the current thread.
     */
    fun handleReleaseGuestResult(result: ReleaseGuestResult, iCallback: ICallback<ReleaseGuestResult?>) {
        if (result.data != null && result.data.is_visitor) {
            // 此时为访客账号，需要logout释放账号
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                clearGuestAccountAndNotify(iCallback, result)
            }
        } else {
            // 非访客账号，直接向游戏侧回调
            iCallback.onSuccess(result)
            LoginLogger.d(TAG, "releaseGuest in ttaccountservice onSuccess no logout")
        }
    }

    private fun clearGuestAccountAndNotify(iCallback: ICallback<ReleaseGuestResult?>, result: ReleaseGuestResult) {
        val databaseService = ModuleManager.getService(IDatabaseService::class.java)!!
        val userInfoDao = databaseService.getUserInfoDao()
        // The record to delete is built from the current user info, so it has to be taken before
        // setUserInfo(null) clears that info below.
        val needDeleteUser = TTAccountLoginManager.getInstance().toUserInfoData(TTAccountLoginManager.getInstance().userInfo)

        // 删除当前账号信息
        userInfoDao?.let {
            // Deletion is skipped when the DAO is null, but the in-memory user is still cleared
            // and the caller is still notified.
            val deleteCount = userInfoDao.deleteAccount(needDeleteUser)
            LoginLogger.d(TAG, "releaseGuest delete account result:$deleteCount")
        }
        TTAccountLoginManager.getInstance().setUserInfo(null)
        // onSuccess is delivered on the pool thread, and the stored creation time is reset to an
        // empty string only after it returns.
        iCallback.onSuccess(result)

        // 清理当前角色创建时间
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUserCreateTime("")
    }

}
