/*
 * Handles the one result of an auto-login request that is delivered through LiveData, and turns it
 * into stored login state, analytics reports and a call to the caller's callback. onChanged hands
 * each emitted Resource to handleResource, which branches on its status: a successful response is
 * merged with the previously cached user, saved and reported, while an unsuccessful response or a
 * network error is reported and sent to the callback as a failure. Any status other than LOADING
 * detaches the observer, so each instance handles exactly one finished result. On success,
 * syncAccountInfo may then run on a background executor to refresh the account with an auth
 * switch.
 */
package gsdk.impl.account.toutiao

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.bytedance.sdk.account.api.callback.AuthSwitchCallback
import com.bytedance.sdk.account.api.response.AuthSwitchResponse
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.log.GLogPathData
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.net.Resource
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants

/**
 * Holds the LiveData it observes so it can remove itself, the cached user from before auto-login
 * so that user can be merged with the fresh one, and an optional callback for the caller.
 */
internal class AutoLoginObserver(
    val mAutoLoginLiveData: LiveData<Resource<UserInfoResponse>>?,
    val mCurrentUserInfo: UserInfoData,
    val loginCallback: ICallback<UserInfoResponse>?
) : Observer<Resource<UserInfoResponse>> {

    override fun onChanged(value: Resource<UserInfoResponse>) {
        handleResource(value)
    }

    /**
     * Takes a nullable parameter even though onChanged always passes a non-null value, so the null
     * branch below is only reached by other callers.
     */
    private fun handleResource(resource: Resource<UserInfoResponse>?) {
        if (resource == null) {
            ModuleManager.getService(IGLogService::class.java)?.e(
                "gsdk_account",
                GLogPathData.Builder("login")
                    .setCurrentClass("AutoLoginObserver")
                    .setCurrentMethod("onChanged")
                    .setCurrentLogic("resource = null")
                    .build()
            )
            // A null resource is reported as a client error to the callback, and the method
            // returns before the observer is removed.
            loginCallback?.onFailed(
                ModuleManager.getService(ITTAccountErrorHandleService::class.java)?.clientError?.createUserInfoResponse(("resource is null."))
            )
            return
        }

        when (resource.status) {
            Resource.Status.SUCCESS -> {
                val response = resource.data
                // Both checks must pass: a SUCCESS status with a null body or with isSuccess false
                // falls through to the failure branch below, just like a server-side rejection.
                if (response != null && response.isSuccess) {
                    // 设置自动登录状态
                    SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
                    val userInfo = response.data
                    // 合并自动登录流程的老 userinfo
                    TTAccountLoginManager.getInstance().mergeUserInfo(mCurrentUserInfo, userInfo)
                    AccountConstants.AuthConfig.multiBindStatus = userInfo.multiBindStatus
                    TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfo))
                    LoginRepository().saveUserInfo(userInfo)
                    LoginReporter.reportLogin(null, null, ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginWay(), "auto")
                    LoginReporter.reportLoginCompleted()
                    // The callback is told about success before the account sync is queued, so the
                    // caller never waits for it.
                    loginCallback?.onSuccess(response)

                    // In i18n builds, the id used for the sync becomes the puid of the first
                    // connect_infos entry whose user_type matches the user's type. For example,
                    // with userType 5 and entries (user_type 3, puid 11) and (user_type 5, puid
                    // 22), ttUserId becomes 22. If nothing matches, ttUserId keeps the value of
                    // userInfo.ttUserId.
                    var ttUserId = userInfo.ttUserId
                    if (isI18nFlavor()) {
                        userInfo.connect_infos?.run {
                            for (connect in this) {
                                if (connect.user_type == userInfo.userType) {
                                    ttUserId = connect.puid
                                    break
                                }
                            }
                        }
                    }
                    // An id of 0 skips the sync entirely, and the login result already delivered
                    // stays as it is.
                    if (ttUserId != 0L) {
                        ModuleManager.getService(ICoreInternalService::class.java)!!.getExecutor(0).submit {
                            syncAccountInfo(ttUserId, userInfo)
                        }
                    }

                } else {
                    // 重置自动登录状态
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.getService(ICoreInternalService::class.java)!!.appContext)
                    // The failed response is first converted into the SDK error that all three
                    // reports share, and the raw response is what the callback receives.
                    val gsdkError = ModuleManager.getService(ITTAccountErrorHandleService::class.java)?.convertError(response)
                    LoginReporter.reportLoginError(gsdkError, "auto")
                    LoginReporter.reportLoginErrorDetail(error = gsdkError, from = "auto")
                    LoginReporter.reportLoginResult(error = gsdkError, logId = resource.logId)
                    loginCallback?.onFailed(response)

                    // Clears the stored user and the app-log headers, then the shown account, so
                    // no trace of the rejected auto-login remains.
                    ModuleManager.getService(IGameSdkConfigService::class.java)!!.resetUserInfo()
                    ModuleManager.getService(IMainInternalService::class.java)!!.appLogUpdateCustomHeaders()
                    // 清除由于自动登录显示的帐号信息
                    TTAccountLoginManager.getInstance().setUserInfo(null)
                }
            }
            Resource.Status.ERROR -> {
                // A transport failure has no server body, so the response is built from the
                // throwable and the request URL, and that built response is what the callback
                // receives.
                val error = ModuleManager.getService(ITTAccountErrorHandleService::class.java)?.networkError?.createUserInfoResponse(resource.throwable, resource.requestUrl)
                val gsdkError = ModuleManager.getService(ITTAccountErrorHandleService::class.java)?.convertError(error)
                LoginReporter.reportLoginError(gsdkError, "auto")
                LoginReporter.reportLoginErrorDetail(error = gsdkError, from = "auto")
                LoginReporter.reportLoginRequestResult(error = gsdkError, throwable = resource.throwable, requestPath = resource.requestUrl)
                loginCallback?.onFailed(error)
            }
            else -> {
            }
        }

        // LOADING keeps the observer attached so the later SUCCESS or ERROR still reaches it, and
        // every other status removes it so it cannot react twice.
        if (resource.status != Resource.Status.LOADING) {
            mAutoLoginLiveData?.removeObserver(this)
        }
    }

    /**
     * Runs off the main thread and switches auth to the given id. Only CN builds use the answer:
     * the user from the switch response is merged into the userInfo from auto-login, which is then
     * set and saved again. On error, the state written by handleResource stays as it was.
     */
    private fun syncAccountInfo(ttUserId: Long, userInfo: UserInfoData) {
        AuthSwitchHelper.switchAuth(ttUserId.toString(), object : AuthSwitchCallback() {
            override fun onSuccess(response: AuthSwitchResponse) {
                if (isCnFlavor()) {
                    val userInfoData = TTAccountLoginManager.getInstance().convertUserInfo(response.userInfo)
                    TTAccountLoginManager.getInstance().mergeUserInfo(userInfoData, userInfo)
                    TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfo))
                    LoginRepository().saveUserInfo(userInfo)
                }
            }

            override fun onError(response: AuthSwitchResponse, errorCode: Int) {
            }
        })
    }
}
