/*
 * Runs after a successful account-code creation. It gives the first history account and the
 * in-memory current user user type 100 and, when a result is present, the new account code as
 * nickname. Only the first entry of the list is changed and saved through LoginRepository. An
 * empty or null list and a failed query are only logged.
 */
package gsdk.impl.account.toutiao

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.toutiao.account.api.TTAccountCodeResult
import com.bytedance.ttgame.module.database.api.UserInfoData

/**
 * 获取历史登录账号的回调
 */
internal class HistoryAccountsCallback(private val result: TTAccountCodeResult?) :
    ICallback<List<UserInfoData?>?> {

    override fun onSuccess(infoDataList: List<UserInfoData?>?) {
        if (!infoDataList.isNullOrEmpty()) {
            // The !! throws if the first entry is null, even though the list is not empty.
            val userInfoData = infoDataList[0]!!
            // Type 100 matches the user_type sent by accountCodeLogin.
            userInfoData.userType = 100
            result?.let { userInfoData.nickname = it.accountCode }
            LoginRepository().saveUserInfo(userInfoData)

            // The global user info is updated alongside the saved record, so code reading
            // TTAccountLoginManager sees the new type and nickname without reloading.
            val userInfo = TTAccountLoginManager.getInstance().getUserInfo()
            userInfo.setUserType(100)
            result?.let { userInfo.setNickname(it.accountCode) }

            LoginLogger.d("AccountCodeManager", "createAccountCode -> changeCurrentAccountUserType, success}")
        } else {
            LoginLogger.d(
                "AccountCodeManager",
                "createAccountCode -> changeCurrentAccountUserType, failed, reason: " +
                        "result is null or Empty $infoDataList}"
            )
        }
    }

    override fun onFailed(infoDataList: List<UserInfoData?>?) {
        LoginLogger.d(
            "AccountCodeManager",
            "createAccountCode -> changeCurrentAccountUserType, failed, reason: query history account error}"
        )
    }
}
