package gsdk.impl.account.toutiao

import android.content.Intent
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity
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

    @JvmStatic
    fun saveUserInfo(userInfoData: UserInfoData) {
        val manager = TTAccountLoginManager.getInstance()
        manager.setUserInfo(manager.toTTUserInfo(userInfoData))
        LoginRepository().saveUserInfo(userInfoData)
        UserInfoResultHelper().saveUserInfo(userInfoData)
        val result = TTUserInfoResult().apply {
            gsdkError = GSDKError(0, "success")
            data = manager.userInfo
        }
        EventBus.getDefault().post(LoginStatusEvent(result, 6))
    }
}
