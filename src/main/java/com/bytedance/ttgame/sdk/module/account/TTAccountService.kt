package com.bytedance.ttgame.sdk.module.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.sdk.module.account.accountmanage.ui.AccountManagementActivity
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity
import com.bytedance.ttgame.sdk.module.account.login.utils.LoginPanelManager
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants
import gsdk.impl.account.toutiao.AuthServiceHolder
import gsdk.impl.account.toutiao.AutoLoginManager
import gsdk.impl.account.toutiao.LoginEntry
import gsdk.impl.account.toutiao.LoginHelper
import gsdk.impl.account.toutiao.PreferenceUtil
import gsdk.impl.account.toutiao.TTAccountLoginManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * The account login engine. Screen-based logins start LoginActivity or AccountManagementActivity
 * and wait for the LoginStatusEvent that screen posts when it ends; the caller waiting for that
 * screen type gets the result. A new request of a type replaces the caller still waiting on it.
 */
class TTAccountService : ITTAccountService {

    companion object {
        private const val TAG = "gsdk_tt_account_service"
        private const val TYPE_PANEL = 1
        private const val TYPE_SWITCH = 2
        private const val TYPE_MANAGEMENT = 3
        private const val TYPE_WITHOUT_UI = 6
        private const val TYPE_BIND = 7
        private const val TYPE_CONNECT = 8
        private const val TYPE_UNBIND = 10
        private const val TYPE_REBIND = 11
    }

    private val pending = HashMap<Int, ICallback<TTUserInfoResult>>()

    override fun init(config: TTAccountConfig) {
        AccountConstants.AuthConfig.sGoogleAppId = config.googleAppId
        AccountConstants.AuthConfig.sGoogleWebAppId = config.googleWebAppId
        AccountConstants.AuthConfig.googlePlatFormId = config.googlePlatFormId
        AccountConstants.AuthConfig.googlePlayPlatFormId = config.googlePlayPlatFormId
        AccountConstants.AuthConfig.googlePlayId = config.googlePlayId
        AccountConstants.AuthConfig.facebookPlatFormId = config.facebookPlatFormId
        AccountConstants.AuthConfig.facebook_friend_permission = config.isFacebook_friend_permission
        AccountConstants.AuthConfig.linePlatFormId = config.linePlatFormId
        AccountConstants.AuthConfig.lineChannelId = config.lineChannelId
        AccountConstants.AuthConfig.kakaoTalkPlatFormId = config.kakaoPlatFormId
        AccountConstants.AuthConfig.vkPlatFormId = config.vkPlatFormId
        AccountConstants.AuthConfig.twitterPlatFormId = config.twitterPlatFormId
        AccountConstants.AuthConfig.twitterKey = config.twitterKey
        AccountConstants.AuthConfig.twitterSecret = config.twitterSecret
        AccountConstants.AuthConfig.tiktokPlatFormId = config.tiktokPlatFormId
        AccountConstants.AuthConfig.tiktokKey = config.tiktokKey
        AccountConstants.AuthConfig.smsChannelId = config.smsChannelId
        AccountConstants.AuthConfig.sort = config.sort
        AccountConstants.AuthConfig.gsdkUserInfoNoDBDefault = config.isGsdkUserInfoNoDBDefault
        AccountConstants.AuthConfig.gsdkFusionUserNoDBDefault = config.isGsdkFusionUserNoDBDefault
        LoginPanelManager.setCanBeClosed(config.isLoginPanelCanBeClosed)

        val context = ModuleManager.getAppContext()
        PreferenceUtil.setContext(context)
        AuthServiceHolder.getInstance().init(context)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun start(activity: Activity?, intent: Intent, type: Int, callback: ICallback<TTUserInfoResult>?) {
        if (activity == null || activity.isFinishing) {
            callback?.onFailed(TTUserInfoResult().apply {
                gsdkError = ModuleManager.getService(ITTAccountErrorHandleService::class.java)
                    ?.clientError?.createUserInfoResponse("activity is null or finishing")
                    ?.let { GSDKError(it.code, it.message) }
            })
            return
        }
        synchronized(pending) {
            if (callback != null) pending[type] = callback else pending.remove(type)
        }
        activity.startActivity(intent)
    }

    private fun loginIntent(activity: Activity?) = Intent(activity, LoginActivity::class.java)

    private fun managementIntent(activity: Activity?) = Intent(activity, AccountManagementActivity::class.java)

    override fun openLoginPanel(activity: Activity?, callback: ICallback<TTUserInfoResult>?) {
        start(activity, loginIntent(activity), TYPE_PANEL, callback)
    }

    override fun openSwitchPanel(activity: Activity?, callback: ICallback<TTUserInfoResult>?) {
        start(activity, loginIntent(activity).putExtra("is_switch", true), TYPE_SWITCH, callback)
    }

    override fun loginWithoutUI(activity: Activity?, userType: Int, callback: ICallback<TTUserInfoResult>?) {
        start(
            activity,
            loginIntent(activity).putExtra("is_without_ui", true).putExtra("without_ui_type", userType),
            TYPE_WITHOUT_UI,
            callback
        )
    }

    override fun loginWithToken(activity: Activity?, token: String?, callback: ICallback<TTUserInfoResult>?) {
        synchronized(pending) {
            if (callback != null) pending[TYPE_WITHOUT_UI] = callback else pending.remove(TYPE_WITHOUT_UI)
        }
        // A failure answers at once; a success ends in UserInfoStore, which posts the screen event.
        LoginEntry.loginWithToken(activity, token, object : ICallback<TTUserInfoResult> {
            override fun onSuccess(result: TTUserInfoResult?) {
                onLoginStatus(LoginStatusEvent(result, TYPE_WITHOUT_UI))
            }

            override fun onFailed(result: TTUserInfoResult?) {
                onLoginStatus(LoginStatusEvent(result, TYPE_WITHOUT_UI))
            }
        })
    }

    override fun createVisitor(activity: Activity?, callback: ICallback<TTUserInfoResult>?) {
        start(
            activity,
            loginIntent(activity).putExtra("is_without_ui", true).putExtra("without_ui_type", 1)
                .putExtra("is_create_visitor", true),
            TYPE_WITHOUT_UI,
            callback
        )
    }

    override fun connectAccount(activity: Activity?, userType: Int, callback: ICallback<TTUserInfoResult>?) {
        start(
            activity,
            loginIntent(activity).putExtra("is_connect_account", true).putExtra("connect_auth_type", userType),
            TYPE_CONNECT,
            callback
        )
    }

    override fun openAccountManagement(activity: Activity?, callback: ICallback<TTUserInfoResult>?) {
        start(activity, managementIntent(activity), TYPE_MANAGEMENT, callback)
    }

    override fun bind(activity: Activity?, userType: Int, extra: String?, callback: ICallback<TTUserInfoResult>?) {
        val intent = managementIntent(activity).putExtra("is_without_ui", true)
            .putExtra("is_in_bind_process", true).putExtra("without_ui_type", userType)
        if (!extra.isNullOrEmpty()) {
            val values = JSONObject(extra)
            for (key in values.keys()) {
                intent.putExtra(key, values.optString(key))
            }
        }
        start(activity, intent, TYPE_BIND, callback)
    }

    override fun unbind(activity: Activity?, userType: Int, extra: String?, callback: ICallback<TTUserInfoResult>?) {
        start(
            activity,
            managementIntent(activity).putExtra("is_without_ui", true)
                .putExtra("without_ui_unbind_type", userType).putExtra("expand_value", extra),
            TYPE_UNBIND,
            callback
        )
    }

    override fun forceRebind(
        activity: Activity?,
        userType: Int,
        force: Int,
        password: String?,
        callback: ICallback<TTUserInfoResult>?
    ) {
        start(
            activity,
            managementIntent(activity).putExtra("is_without_ui", true)
                .putExtra("is_in_rebind_process", true).putExtra("without_ui_force_rebind_type", userType)
                .putExtra("without_ui_force_rebind", force).putExtra("password", password),
            TYPE_REBIND,
            callback
        )
    }

    /**
     * A screen ended: hands its result to the caller waiting for that screen type. A result counts
     * as a success when its error code is 0. The management screen answers an account it cannot
     * bind (-1005) on the bind's type, also to an unbind or rebind without UI.
     */
    @Subscribe
    fun onLoginStatus(event: LoginStatusEvent) {
        val callback = synchronized(pending) {
            pending.remove(event.type)
                ?: if (event.type == TYPE_BIND && event.result?.gsdkError?.code == -1005) pending.remove(TYPE_UNBIND) ?: pending.remove(TYPE_REBIND) else null
        } ?: return
        val result = event.result ?: TTUserInfoResult()
        LoginLogger.d(TAG, "screen %d ended: %s", event.type, result.gsdkError)
        if (result.gsdkError != null && result.gsdkError.code == 0) {
            callback.onSuccess(result)
        } else {
            callback.onFailed(result)
        }
    }

    override fun autoLogin(callback: ICallback<TTUserInfoResult>?) {
        AutoLoginManager.getInstance().tryAutoLogin(callback)
    }

    override fun switchAccount(userId: Long, callback: ICallback<TTUserInfoResult>?) {
        LoginHelper.loginByUserId(userId, object : ICallback<UserInfoResponse> {
            override fun onSuccess(result: UserInfoResponse?) {
                callback?.onSuccess(TTUserInfoResult().apply {
                    gsdkError = GSDKError(0, "success")
                    data = TTAccountLoginManager.getInstance().userInfo
                })
            }

            override fun onFailed(result: UserInfoResponse?) {
                callback?.onFailed(TTUserInfoResult().apply {
                    gsdkError = ModuleManager.getService(ITTAccountErrorHandleService::class.java)?.convertError(result)
                })
            }
        })
    }

    override fun getHistoryAccounts(callback: ICallback<List<UserInfoData>>?) {
        LoginHelper.fetchHistoryAccounts(callback)
    }

    override fun deleteHistoryAccount(userId: Long, callback: ICallback<Boolean>?) {
        LoginHelper.deleteAccount(userId, callback)
    }

    override fun isAutoLogin(): Boolean {
        val context: Context = ModuleManager.getAppContext() ?: return false
        return SpUtil.getSharedPreferences("is_auto_login", context, false)
    }

    override fun isLogin(): Boolean = TTAccountLoginManager.getInstance().userInfo != null

    override fun getUserInfo(): TTUserInfo? = TTAccountLoginManager.getInstance().userInfo

    override fun getUserInfoData(): UserInfoData? =
        TTAccountLoginManager.getInstance().toUserInfoData(TTAccountLoginManager.getInstance().userInfo)

    override fun afterLogout(context: Context?) {
        TTAccountLoginManager.getInstance().userInfo = null
        if (context != null) {
            SpUtil.setSharedPreferences("is_auto_login", false, context.applicationContext)
        }
    }
}
