package gsdk.impl.account.toutiao

import android.content.Intent
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform
import org.greenrobot.eventbus.EventBus

/**
 * Ends a login that ran without a screen: the user becomes the logged-in account and the result
 * goes out like the login screen's (a LoginStatusEvent of type 6).
 */
object UserInfoStore {

    /** Starts the login screen without UI for the given login type. */
    @JvmStatic
    fun requestLogin(loginType: Int?, loginCode: String?) {
        val context = ModuleManager.getAppContext() ?: return
        context.startActivity(
            Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("is_without_ui", true)
                .putExtra("without_ui_type", loginType ?: -1)
                .putExtra("login_code", loginCode)
        )
    }

    /**
     * A passport login (token or verify ticket) has no account token yet: the passport session is
     * logged in to the SDK's account first, as the login way set for it, and that user is stored.
     */
    @JvmStatic
    fun saveUserInfo(userInfoData: UserInfoData) {
        val manager = TTAccountLoginManager.getInstance()
        val loginWay = ModuleManager.getService(IGameSdkConfigService::class.java)?.loginWay
        val platform = Platform.values().firstOrNull { it.platformName == loginWay } ?: Platform.Visitor
        userInfoData.loginWay = LoginPlatformUtil.getUserType(platform)
        manager.loginWithPassport(null, platform, object : UserInfoCallback {
            override fun onSuccess(response: UserInfoResponse) {
                manager.setUserInfo(manager.toTTUserInfo(response.data))
                UserInfoResultHelper().saveUserInfo(response.data)
                post(GSDKError(0, "success"), manager.userInfo)
            }

            override fun onError(response: UserInfoResponse) {
                post(GSDKError(response.code, response.message), null)
            }

            override fun onFailure(code: Int, message: String?, ttUserId: Long) {
                post(GSDKError(code, message), null)
            }
        }, false, null, userInfoData, null)
    }

    private fun post(error: GSDKError, user: TTUserInfo?) {
        val result = TTUserInfoResult().apply {
            gsdkError = error
            data = user
        }
        EventBus.getDefault().post(LoginStatusEvent(result, 6))
    }
}
